/*
 * Checks the home button of a movie detail screen's action bar. After the detail for code 1001 has
 * loaded, a tap always finishes the screen. Whether it also starts the tab group depends on the
 * static AltenListMovie.CREATED flag, so the flag is set before each detail screen is opened.
 */
package alten.AltenMovies;

import static alten.AltenMovies.MovieListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen's action bar: title and home action (added and removed actions: the other tests). */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

	@BeforeClass
	public static void server() throws Exception {
		server.StandInServer.start();
	}

	private static AltenDetailMovie detail() throws Exception {
		final AltenDetailMovie a = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenDetailMovie.class).putExtra("code", "1001"));
		// Waits until the bar's title shows the movie's title, which is the sign that the answer
		// for code 1001 has been applied.
		Jobs.waitFor(() -> "Les Marées de septembre".equals(MovieListTest.text(a.getWindow().getDecorView(), R.id.actionbar_title)));
		return a;
	}

	@Test
	public void homeActionGoesBackToTheListOrOpensTheTabsWhenThereIsNone() throws Exception {
		// With CREATED set, home only finishes the detail screen and starts nothing.
		AltenListMovie.CREATED = true;
		AltenDetailMovie a = detail();
		a.findViewById(R.id.actionbar_home_btn).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// With the flag cleared, the same tap must also start MoviesOldGroup. A new detail screen
		// is opened because the first one is already finishing.
		AltenListMovie.CREATED = false;
		a = detail();
		a.findViewById(R.id.actionbar_home_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MoviesOldGroup.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
