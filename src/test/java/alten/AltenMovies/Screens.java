package alten.AltenMovies;

import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.internet.AltenRequest;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

/** Helpers of the job tests: a fresh start against the stand-in, time that moves on, what a screen shows. */
final class Screens {

	private Screens() {
	}

	/** The stand-in runs and the app's static state is as at a first start. */
	static void fresh() throws IOException {
		server.StandInServer.start();
		AltenRequest.cache.clear();
		AltenRequest.MAX_RETRY_TEMP = AltenRequest.MAXIMUM_RETRY;
		ReflectionHelpers.setStaticField(AltenListActivity.class, "connected", true);
		AltenAcceuil.list = null;
	}

	/** Moves the main looper's clock on by ms (frames are drawn, animations run) while worker threads work. */
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** Lets time run until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			run(20);
		}
	}

	/** The texts the view and the views in it show, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
