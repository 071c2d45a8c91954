/*
 * Starts the app through the launcher intent that the manifest declares, with server.StandInServer
 * stopped. It checks that the application is an AltenApplication with its cacheservice set, and
 * that the Splash image runs an animation of at least two frames. It also checks that the start
 * ends in an AlertDialog carrying the no-internet text.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import alten.SDKMobile.base.AltenApplication;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsSplashAndWithNoServerEndsInTheNoInternetDialog() throws Exception {
		server.StandInServer.stop();
		assertTrue(RuntimeEnvironment.getApplication() instanceof AltenApplication);
		assertNotNull(AltenApplication.cacheservice);

		Splash splash = Jobs.start(Jobs.launcher());
		ImageView image = (ImageView) splash.findViewById(R.id.SplashImageView);
		assertTrue(((AnimationDrawable) image.getBackground()).getNumberOfFrames() >= 2);

		// The dialog is polled for, up to Jobs.waitFor's 20 seconds, because it is not there yet
		// when the start returns.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.dialog_nointernet_find),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
