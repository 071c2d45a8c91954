package alten.AltenMovies;

import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.widget.actionbar.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the screen tests: a fresh start against the stand-in, time that moves on, links, next screens, what a screen shows. */
final class Screens {

	static final int GREY = 0xFFEDEDED;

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

	/** The stand-in answers, with no retry count left by an offline test. */
	static void online() throws Exception {
		server.StandInServer.start();
		AltenRequest.MAX_RETRY_TEMP = AltenRequest.MAXIMUM_RETRY;
	}

	/** A site link, to the activity whose filter takes it. */
	static Intent link(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setComponent(i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		return i;
	}

	/** Starts the screen the activity asked for last. */
	static <T extends Activity> T next(Activity from) throws Exception {
		return Jobs.start(shadowOf(from).getNextStartedActivity());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String title(Activity a) {
		return text(a, R.id.actionbar_title);
	}

	/** The action bar's buttons, left to right. */
	/** Picks both share items and taps the favourite while the screen's answer is awaited, then once it failed: nothing happens. */
	static void shareAndFavouriteDoNothing(Activity a) throws Exception {
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < 2; i++) {
			a.onOptionsItemSelected(menu.findItem(1));
			a.onOptionsItemSelected(menu.findItem(2));
			clickAction(a, R.drawable.markasfavorite);
			Jobs.waitFor(() -> !progress.isShowing());
		}
		Assert.assertNull(shadowOf(a).getNextStartedActivity());
		Assert.assertNull(ShadowToast.getTextOfLatestToast());
	}

	static List<ActionBar.Action> actions(Activity a) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.actionbar_actions);
		List<ActionBar.Action> l = new ArrayList<ActionBar.Action>();
		for (int i = 0; i < g.getChildCount(); i++)
			l.add((ActionBar.Action) g.getChildAt(i).getTag());
		return l;
	}

	/** Clicks the action bar button showing this icon. */
	static void clickAction(Activity a, int drawable) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.actionbar_actions);
		for (int i = 0; i < g.getChildCount(); i++)
			if (((ActionBar.Action) g.getChildAt(i).getTag()).getDrawable() == drawable) {
				g.getChildAt(i).findViewById(R.id.actionbar_item).performClick();
				return;
			}
		throw new AssertionError("no action " + drawable);
	}

	/** How many of these boxes are coloured (not grey). */
	static int lit(View root, int... ids) {
		int n = 0;
		for (int id : ids)
			if (((ColorDrawable) root.findViewById(id).getBackground()).getColor() != GREY)
				n++;
		return n;
	}

	/** Lays a list out tall enough for all its rows and returns them. */
	static List<View> rows(AbsListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			l.add(list.getChildAt(i));
		return l;
	}

	/** The texts of view id in the rows that have one. */
	static List<String> column(AbsListView list, int id) {
		List<String> l = new ArrayList<String>();
		for (View row : rows(list))
			if (row.findViewById(id) != null)
				l.add(((TextView) row.findViewById(id)).getText().toString());
		return l;
	}
}
