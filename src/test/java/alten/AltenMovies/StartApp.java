package alten.AltenMovies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README, "Start"), not a test: boots the app as a device would, from the
 * manifest's launcher activity with the application class, against the stand-in server, lets the
 * splash run and follows the activity it starts. The texts of each screen are printed and its
 * screenshot saved under target/screens/. Its name does not end in Test: the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		server.StandInServer.start();
		Activity splash = launch(Jobs.launcher());
		show(splash, "1-splash");

		// the splash fades its frames, waits for the carousel and starts the next screen
		Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity group = launch(shadowOf(splash).getNextStartedActivity());
		Activity tab = ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
		// the tab's list fills from the stand-in's answer, then its posters come
		Screens.waitFor(() -> !(tab.findViewById(android.R.id.list) instanceof ListView) || ((ListView) tab.findViewById(android.R.id.list)).getCount() > 1);
		Screens.run(2000);
		show(group, "2-" + group.getClass().getSimpleName() + "-" + tab.getClass().getSimpleName());
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Saves the screenshot of the screen and prints the texts it shows. */
	private static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The window has no surface here, so it is drawn by hand, a frame a second, with the frame
		// time that a device's frame gives its views: the first frame starts the animations waiting
		// for one (a list's rows slide in), the next ones show them done.
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		for (int frame = 0; frame < 3; frame++) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(bitmap));
			Screens.run(1000);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + name + ": " + activity.getClass().getName() + ", screenshot " + file);
		for (String text : Screens.texts(decor))
			System.out.println("   " + text.replace('\n', ' '));
	}
}
