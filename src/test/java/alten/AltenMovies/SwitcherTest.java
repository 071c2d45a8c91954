/*
 * Checks that Switcher.startactivity picks its next screen from the device's reported OpenGL ES
 * version. A fresh Robolectric activity first leads to MoviesOldGroup, and once the activity
 * manager reports version 2 it leads to MoviesGroup.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitcherTest {

	@Test
	public void opensMoviesGroupOnlyOnADeviceWithOpenGlEs2() {
		Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
		Switcher.startactivity(splash);
		assertEquals(MoviesOldGroup.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		ConfigurationInfo gles2 = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reads as 2.0.
		gles2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) splash.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
		Switcher.startactivity(splash);
		assertEquals(MoviesGroup.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
