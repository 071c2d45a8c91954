/*
 * Starts the AltenMovies activity and checks that its content view shows exactly one text, the
 * app_name string, so any added or missing text view in its main layout fails the test.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static java.util.Collections.singletonList;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AltenMoviesTest {

	@Test
	public void showsItsMainLayout() throws Exception {
		AltenMovies main = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenMovies.class));
		assertEquals(singletonList(main.getString(R.string.app_name)), Screens.texts(main.findViewById(android.R.id.content)));
	}
}
