/*
 * Checks the five-tab group. It opens on the "cinema" list, and a tap on each tab puts that tab's
 * activity window into contentViewLayout and shades only that tab. The first four tabs are
 * AltenListMovie screens, each told apart by its string extra and showing the tab title; the fifth
 * is a MovieMap.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoviesOldGroupTest {

	@Before
	public void fresh() throws Exception {
		Screens.fresh();
	}

	@Test
	public void fiveTabsEachShowTheirScreenAndTheShownTabIsShaded() throws Exception {
		MoviesOldGroup group = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), MoviesOldGroup.class));
		ViewGroup bar = (ViewGroup) group.findViewById(R.id.bottomMenu);
		ViewGroup content = (ViewGroup) group.findViewById(R.id.contentViewLayout);
		String[] titles = { "Au cinéma", "Prochainement", "Séries", "Favoris", "Salles" };
		String[] extras = { "cinema", "prochainement", "series", "favoris" };
		assertEquals(5, bar.getChildCount());
		assertEquals("c", group.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("cinema"));

		// Going from the last tab down means the first tap leaves the starting "cinema" tab, so
		// every click changes the shown screen.
		for (int i = 4; i >= 0; i--) {
			TextView tab = (TextView) bar.getChildAt(i);
			assertEquals(titles[i], tab.getText().toString());
			assertNotNull(tab.getCompoundDrawables()[1]);
			tab.performClick();
			Activity shown = group.getLocalActivityManager().getCurrentActivity();
			// assertSame checks that the content area holds the shown activity's own decor view
			// object.
			assertSame(shown.getWindow().getDecorView(), content.getChildAt(0));
			if (i < 4) {
				assertEquals(AltenListMovie.class, shown.getClass());
				assertNotNull(shown.getIntent().getStringExtra(extras[i]));
				assertTrue(Screens.texts(shown.getWindow().getDecorView()).contains(titles[i]));
			} else
				assertEquals(MovieMap.class, shown.getClass());
			// All five tabs are checked every round, so a highlight left on the previously shown
			// tab fails.
			for (int j = 0; j < 5; j++)
				assertEquals(j == i ? R.drawable.widget_bottom_bar_highlight : R.drawable.widget_bottombar,
						shadowOf(bar.getChildAt(j).getBackground()).getCreatedFromResId());
		}
	}
}
