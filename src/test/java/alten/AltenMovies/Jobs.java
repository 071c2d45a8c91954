package alten.AltenMovies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: start activities as the system does and wait for the app's worker threads. */
final class Jobs {

	private Jobs() {
	}

	/** The launcher intent that the manifest declares. */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Starts the activity that an intent names, through its whole start. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, while worker threads do their part. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
