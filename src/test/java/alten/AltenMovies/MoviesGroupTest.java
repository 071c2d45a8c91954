/*
 * Checks the six-tab 3D group: each tab's title and top icon, the home screen shown first, and the
 * flip of the flaganim view when a tab is chosen. Screens.fresh runs before each test. A tap swaps
 * the LocalActivityManager's current activity at once, while flaganim starts at plus or minus 90
 * degrees and is back at 0 after Screens.run(600). The nested Regrouped activity checks that
 * removeAllTab drops the tabs added before it.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import alten.SDKMobile.widget.tabbar3d.Activity3dGroup;
import alten.SDKMobile.widget.tabbar3d.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoviesGroupTest {

	@Before
	public void fresh() throws Exception {
		Screens.fresh();
	}

	@Test
	public void sixTabsHomeFirstAndATapTurnsToTheTab() throws Exception {
		MoviesGroup group = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), MoviesGroup.class));
		ViewGroup bar = (ViewGroup) group.findViewById(R.id.bottomMenu);
		View flag = group.findViewById(R.id.flaganim);
		String[] titles = { "Acceuil", "Au cinéma", "Prochainement", "Séries", "Favoris", "Salles" };
		assertEquals(6, bar.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(titles[i], ((TextView) bar.getChildAt(i)).getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable, so each tab must have an icon
			// above its text.
			assertNotNull(((TextView) bar.getChildAt(i)).getCompoundDrawables()[1]);
		}
		assertEquals(AltenAcceuil.class, group.getLocalActivityManager().getCurrentActivity().getClass());

		// a tab to the right turns in from one side, one to the left from the other
		bar.getChildAt(2).performClick();
		assertEquals("p", group.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("prochainement"));
		// Going from tab 0 to tab 2 gives -90 degrees; going from tab 2 to tab 1 below gives 90.
		// The sign follows the direction of the move.
		assertEquals(-90f, flag.getRotationY(), 0);
		Screens.run(600);
		assertEquals(0f, flag.getRotationY(), 0);
		bar.getChildAt(1).performClick();
		assertEquals("c", group.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("cinema"));
		assertEquals(90f, flag.getRotationY(), 0);
		Screens.run(600);
		assertTrue(Screens.texts(group.getWindow().getDecorView()).contains("Au cinéma"));
		assertEquals(0f, flag.getRotationY(), 0);
	}

	/** A group whose tabs were set up again. */
	public static class Regrouped extends Activity3dGroup {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The tabs are set before super.onCreate. The assertions below show the bar then holds
			// only what is left after removeAllTab.
			addTab(new Menu(R.raw.homeicon, "Avant", new Intent(this, AltenAcceuil.class)));
			removeAllTab();
			addTab(new Menu(R.raw.aucinema, "Après", new Intent(this, AltenMovies.class)));
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void removeAllTabLeavesOnlyTheTabsAddedAfterIt() {
		Regrouped group = Robolectric.buildActivity(Regrouped.class).setup().get();
		ViewGroup bar = (ViewGroup) group.findViewById(R.id.bottomMenu);
		// One tab only, the one added after removeAllTab, and its AltenMovies screen is the one
		// shown first.
		assertEquals(1, bar.getChildCount());
		assertEquals("Après", ((TextView) bar.getChildAt(0)).getText().toString());
		assertEquals(AltenMovies.class, group.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
