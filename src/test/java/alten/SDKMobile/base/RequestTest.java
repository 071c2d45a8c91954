/*
 * Tests AltenRequest as the useRequest method of the three base screens AltenActivity,
 * AltenListActivity and AltenMapActivity sends it, with StandInServer as the server. Each screen
 * subclass records every response in answers. A saved answer goes to a file named by its
 * URL-encoded URL in CacheService.urlcachedirectorytext and is listed in AltenRequest.cache.
 * Within DELAY a later request reads that file, and while the server is down the request falls
 * back to the file and shows a dialog. reset runs around every test so the server, cache, retry
 * count, DELAY, connection flag and files never carry over.
 */
package alten.SDKMobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.R;
import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.internet.AltenRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** AltenRequest through the request bases, as an SDK user's screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	static final String TITLE = "Les Marées de septembre";

	/** A screen of an SDK user: sends the request it is given when created. */
	public static class Screen extends AltenActivity {
		/**
		 * Static so it can be set before the activity is built; onCreate passes it with the post
		 * flag, which selects POST over GET.
		 */
		static AltenRequest request;
		static boolean post;
		final List<String> answers = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			useRequest(request, post);
		}

		@Override
		public void onRetrieveRequest(String response) {
			answers.add(response);
		}
	}

	/** The same on a list screen. */
	public static class ListScreen extends AltenListActivity {
		final List<String> answers = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Reuses Screen.request and always sends it by GET.
			useRequest(Screen.request, false);
		}

		@Override
		public void onRetrieveRequest(String response) {
			answers.add(response);
		}
	}

	/** The same on a map screen. */
	public static class MapScreen extends AltenMapActivity {
		/**
		 * No onCreate override, so nothing is sent on creation, and the cancel test expects zero
		 * first answers.
		 */
		final List<String> answers = new ArrayList<String>();

		@Override
		public void onRetrieveRequest(String response) {
			answers.add(response);
		}

		@Override
		protected boolean isRouteDisplayed() {
			return false;
		}
	}

	/** A request whose answer waits until the test lets it go, as from a slow server. */
	static class Held extends AltenRequest {
		final CountDownLatch go = new CountDownLatch(1);
		/**
		 * volatile because the test thread polls it while the request's worker thread sets it.
		 */
		volatile Thread worker;

		Held(int code) {
			super(movie(code));
		}

		@Override
		public String sendRequestToServerWithGet() {
			// Records the request's thread so the test can wait for that thread to end.
			worker = Thread.currentThread();
			try {
				// Blocks until go is counted down, holding the answer back like a slow server.
				go.await();
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of letting the request go on.
				throw new AssertionError(e);
			}
			return super.sendRequestToServerWithGet();
		}
	}

	static String movie(int code) {
		return "http://api.allocine.fr/rest/v3/movie?format=json&partner=YOUR_PARTNER_KEY&code=" + code + "&profile=large";
	}

	/** Idles the main looper until the condition holds, while worker threads do their part. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 s. Each turn runs the main looper's pending tasks, then sleeps 20 ms
		// so worker threads make progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the save of an answer, then lets its worker's post reach the main looper. */
	static void waitForSave() throws Exception {
		// The cache list gains an entry when an answer is saved. The 200 ms sleep gives the worker
		// time to post its answer before the main looper is idled.
		waitFor(() -> !AltenRequest.cache.isEmpty());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Runs both before and after, so no test sees another's server state, cached entries, DELAY or
	 * files.
	 */
	@Before
	@After
	public void reset() throws Exception {
		StandInServer.start();
		AltenRequest.cache.clear();
		AltenRequest.MAX_RETRY_TEMP = AltenRequest.MAXIMUM_RETRY;
		// A 10 s DELAY keeps a saved copy fresh for a whole test unless the test lowers it.
		AltenRequest.DELAY = 10000;
		AltenListActivity.connected = true;
		Screen.post = false;
		// listFiles returns null when the directory does not exist yet.
		File[] files = new File(CacheService.urlcachedirectorytext).listFiles();
		if (files != null) for (File f : files) f.delete();
	}

	@Test
	public void getIsSavedOnDiskAndReadFromItWithinDelay() throws Exception {
		String url = movie(1001);
		Screen.request = new AltenRequest(url);
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		waitFor(() -> s.answers.size() == 1);
		assertEquals(TITLE, new JSONObject(s.answers.get(0)).getJSONObject("movie").getString("title"));
		// The latest dialog, shown while the request ran, is closed once the answer arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		waitForSave();
		File copy = new File(CacheService.urlcachedirectorytext, URLEncoder.encode(url));
		// The saved copy holds the answer's exact text.
		assertEquals(s.answers.get(0), new String(java.nio.file.Files.readAllBytes(copy.toPath()), "UTF-8"));
		// Overwriting the copy lets an answer read from disk be told apart from one sent by the
		// server.
		FileWriter w = new FileWriter(copy);
		w.write("copie");
		w.close();
		s.useRequest(new AltenRequest(url), false);
		waitFor(() -> s.answers.size() == 2);
		// The answer is read from disk with a newline appended, which shows it came from the file
		// within DELAY.
		assertEquals("copie\n", s.answers.get(1));

		// past DELAY the copy is no longer fresh: the network again
		AltenRequest.DELAY = 200;
		Thread.sleep(300);
		s.useRequest(new AltenRequest(url), false);
		waitFor(() -> s.answers.size() == 3);
		assertEquals(s.answers.get(0), s.answers.get(2));
	}

	@Test
	public void serverDownUsesTheCopyWithOfflineDialogOnceThenOnlineDialog() throws Exception {
		String url = movie(1002);
		Screen.request = new AltenRequest(url);
		ListScreen s = Robolectric.buildActivity(ListScreen.class).setup().get();
		waitFor(() -> s.answers.size() == 1);
		waitForSave();
		// The file stays but no longer counts as fresh, so the next request tries the server
		// first.
		AltenRequest.cache.clear();

		StandInServer.stop();
		s.useRequest(new AltenRequest(url), false);
		waitFor(() -> s.answers.size() == 2);
		// The server is down, so the answer is the disk copy, recognised by its added newline.
		assertEquals(s.answers.get(0) + "\n", s.answers.get(1));
		AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offline.isShowing());
		assertEquals(s.getString(R.string.offlinemod), message(offline));
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A second answer while offline does not bring the offline dialog back.
		s.useRequest(new AltenRequest(url), false);
		waitFor(() -> s.answers.size() == 3);
		assertFalse(offline.isShowing());

		StandInServer.start();
		s.useRequest(new AltenRequest(url), false);
		waitFor(() -> s.answers.size() == 4);
		// With the server back, the answer comes from it and the online dialog is shown.
		assertEquals(s.answers.get(0), s.answers.get(3));
		AlertDialog online = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(online.isShowing());
		assertEquals(s.getString(R.string.onlinemod), message(online));
	}

	@Test
	public void serverDownWithoutCopyShowsNoInternetDialogWhoseButtonClosesTheScreen() throws Exception {
		StandInServer.stop();
		Screen.request = new AltenRequest(movie(1003));
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		// No copy and no server give a no-internet dialog and no answer, and the dialog's button
		// finishes the screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.dialog_nointernet_find), message(dialog));
		assertTrue(s.answers.isEmpty());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());

		AltenRequest post = new AltenRequest("http://api.allocine.fr/rest/v3/movie");
		post.addPost("code", "1001");
		// A POST to the stopped server returns null.
		assertNull(post.sendRequestToServerWithPost());
	}

	@Test
	public void postToAServerThatNeverAnswersGivesUpAfterTheTimeouts() throws Exception {
		// Loopback socket that listens but never accepts, so a connection completes through the
		// backlog and no reply ever comes.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			AltenRequest post = new AltenRequest("http://localhost:" + silent.getLocalPort() + "/");
			// One-element array so the lambda can store the result; it starts non-null so the null
			// check below is meaningful.
			String[] answer = { "" };
			Thread t = new Thread(() -> answer[0] = post.sendRequestToServerWithPost());
			t.start();
			// The request's own timeouts must give up within these 30 s.
			t.join(30000);
			assertFalse(t.isAlive());
			assertNull(answer[0]);
		}
	}

	@Test
	public void postSendsTheFormFields() throws Exception {
		AltenRequest r = new AltenRequest("http://api.allocine.fr/rest/v3/movie");
		r.addPost("format", "json");
		r.addPost("partner", "YOUR_PARTNER_KEY");
		r.addPost("code", "1001");
		r.addPost("profile", "large");
		Screen.request = r;
		Screen.post = true;
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		waitFor(() -> s.answers.size() == 1);
		assertEquals(TITLE, new JSONObject(s.answers.get(0)).getJSONObject("movie").getString("title"));
	}

	@Test
	public void answerArrivingWhilePausedIsSentAgainOnResume() throws Exception {
		Screen.request = new AltenRequest(movie(1001));
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		waitFor(() -> c.get().answers.size() == 1);
		// Clearing first makes waitForSave below wait for the save of the 1002 answer rather than
		// the earlier one.
		AltenRequest.cache.clear();
		c.get().useRequest(new AltenRequest(movie(1002)), false);
		c.pause();
		waitForSave();
		// An answer that arrives while the screen is paused is not delivered until resume.
		assertEquals(1, c.get().answers.size());
		c.resume();
		waitFor(() -> c.get().answers.size() == 2);
		assertTrue(c.get().answers.get(1).contains("\"code\":1002"));
	}

	@Test
	public void cancellingTheProgressDialogDropsTheAnswerAndClosesTheScreen() throws Exception {
		Screen.request = new AltenRequest(movie(1001));
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		waitFor(() -> s.answers.size() == 1);
		// Cleared so waitForSave below tracks this request's save.
		AltenRequest.cache.clear();
		s.useRequest(new AltenRequest(movie(1002)), false);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Cancelling the progress dialog finishes the screen, and the answer saved later is never
		// delivered.
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
		assertFalse(progress.isShowing());
		waitForSave();
		assertEquals(1, s.answers.size());
		// No new dialog appears after the dropped answer.
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	/**
	 * A request cancelled, then another sent before the first answers: the first answer is dropped
	 * and the dialog stays for the second. Each request's thread ends once it has answered.
	 */
	@Test
	public void answerOfACancelledRequestIsDroppedAndEachWorkerEnds() throws Exception {
		// One loop body serves all three screen classes, reaching answers, useRequest and
		// cancelRequest through reflection.
		for (Class<? extends Activity> type : Arrays.asList(Screen.class, ListScreen.class, MapScreen.class)) {
			Screen.request = new AltenRequest(movie(1001));
			Activity s = Robolectric.buildActivity(type).setup().get();
			@SuppressWarnings("unchecked")
			List<String> answers = (List<String>) type.getDeclaredField("answers").get(s);
			// MapScreen sends nothing when created, so it starts with zero answers.
			int sent = type == MapScreen.class ? 0 : 1;
			waitFor(() -> answers.size() == sent);
			Method use = type.getMethod("useRequest", AltenRequest.class, boolean.class);
			Held first = new Held(1002), second = new Held(1003);
			use.invoke(s, first, false);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// first is cancelled, and second is sent before first's answer is released.
			type.getMethod("cancelRequest").invoke(s);
			use.invoke(s, second, false);
			first.go.countDown();
			// Once first's worker has ended, idling delivers anything it posted, which must be
			// dropped.
			waitFor(() -> first.worker != null && !first.worker.isAlive());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(sent, answers.size());
			// The dialog stays up for second.
			assertTrue(progress.isShowing());
			second.go.countDown();
			waitFor(() -> answers.size() == sent + 1);
			assertTrue(answers.get(sent).contains("\"code\":1003"));
			assertFalse(progress.isShowing());
			// second's worker also ends once it has answered.
			waitFor(() -> !second.worker.isAlive());
		}
	}

	@Test
	public void isOnlineTellsWhetherANetworkIsConnected() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default network counts as connected, while a disconnected Wi-Fi network
		// and then no active network both count as offline.
		assertTrue(AltenApplication.isOnline(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(AltenApplication.isOnline(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AltenApplication.isOnline(app));
	}
}
