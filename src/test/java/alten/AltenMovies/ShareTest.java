package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.com.facebook.Facebook;
import alten.SDKMobile.com.twitter.TwitterAgent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Recommending a movie, series, star or news from its detail screen's menu, on Twitter and on Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String SITE = "http://www.allocine.fr/";
	private static final String MOVIE = SITE + "film/fichefilm_gen_cfilm=1001.html";
	private static final String SERIE = SITE + "series/ficheserie_gen_cserie=2001.html";
	private static final String PERSON = SITE + "personne/fichepersonne_gen_cpersonne=3002.html";
	private static final String NEWS = SITE + "article/fichearticle_gen_carticle=4002.html";
	private static final String MEDIAS = "http://images.allocine.fr/medias/";

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void reset() {
		StandInServer.TWEETS.clear();
		Facebook.WALL.clear();
		AltenDetailNews.code = null;
	}

	@Test
	public void twitterAuthorizesOnceInTheBrowserThenEachScreenPostsItsText() throws Exception {
		ActivityController<TwitterAgent> agent = Robolectric.buildActivity(TwitterAgent.class, share(open(MOVIE, R.id.tacteur), 1)).setup();
		// No saved token: the authorization page opens in the browser ...
		Jobs.waitFor(() -> shadowOf(agent.get()).peekNextStartedActivity() != null);
		Intent browser = shadowOf(agent.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// ... which follows it to the callback link; the system hands that to the running TwitterAgent (singleTask)
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
		assertEquals(TwitterAgent.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		// The token exchange and the post go to the network from the agent's worker, not the UI thread
		List<Thread> callers = new CopyOnWriteArrayList<Thread>();
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				callers.add(Thread.currentThread());
				return system.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			agent.newIntent(callback);
			assertTweeted(agent.get(), "Je recommande le film Les Marées de septembre " + MOVIE);
		} finally {
			ProxySelector.setDefault(system);
		}
		assertFalse(callers.isEmpty());
		assertFalse(callers.contains(Thread.currentThread()));
		assertNotEquals("", prefs().getString("consumer_token", ""));

		// The saved token: the next recommendations are posted at once.
		assertTweeted(twitter(share(open(SERIE, R.id.tacteur), 1)), "Je recommande la série Brumes sur l'Odet " + SERIE);
		assertTweeted(twitter(share(open(NEWS, R.id.title), 1)), "Le Phare des oubliés passe le cap des 500 000 entrées " + NEWS);
		// A star opened from a list, whose name is longer than 45 characters: cut to 42 and "..."
		AltenDetailPerson.p = new Person("3002", "Yann-Erwan Kerbrat de Kerguelen-Trémarec Junior", "", "", "", "", "");
		Activity person = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenDetailPerson.class));
		Jobs.waitFor(() -> ((TextView) person.findViewById(R.id.tname)).length() > 0);
		assertTweeted(twitter(share(person, 1)), "Je recommande la star Yann-Erwan Kerbrat de Kerguelen-Trémarec J... " + PERSON);
	}

	@Test
	public void twitterRefusedByTheServerShowsTweetnotsendAndCloses() throws Exception {
		Activity movie = open(MOVIE, R.id.tacteur);
		// A saved token the server does not know
		prefs().edit().putString("consumer_token", "at0").putString("consumer_token_secret", "as0").commit();
		TwitterAgent agent = twitter(share(movie, 1));
		Jobs.waitFor(agent::isFinishing);
		assertEquals(agent.getString(R.string.tweetnotsend), ShadowToast.getTextOfLatestToast());

		// No saved token, and a callback link with a verifier the server did not give
		prefs().edit().clear().commit();
		ShadowToast.reset();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<TwitterAgent> c = Robolectric.buildActivity(TwitterAgent.class, share(movie, 1)).setup();
		Jobs.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("altenmovies://twitter?oauth_token=rt0&oauth_verifier=v0")));
		Jobs.waitFor(c.get()::isFinishing);
		// The agent's worker thread ends with it
		c.destroy();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && Arrays.toString(t.getStackTrace()).contains(TwitterAgent.class.getName())) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
		assertEquals(agent.getString(R.string.tweetnotsend), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("consumer_token", ""));
		assertTrue(StandInServer.TWEETS.isEmpty());
	}

	@Test
	public void facebookPutsEachScreensAttachmentOnTheWall() throws Exception {
		posted(open(MOVIE, R.id.tacteur), "Les Marées de septembre", MOVIE, MEDIAS + "affiches/m1001.png/c_160_212");
		posted(open(SERIE, R.id.tacteur), "Brumes sur l'Odet", SERIE, MEDIAS + "affiches/s2001.png/c_160_212");
		// Opened by its link, the star has only its code: no picture
		posted(open(PERSON, R.id.tname), "Yann Kerbrat", PERSON, "");
		posted(open(NEWS, R.id.title), "Le Phare des oubliés passe le cap des 500 000 entrées", NEWS, MEDIAS + "news/n4002.png");
		assertEquals(4, Facebook.WALL.size());
	}

	/** Opens a detail screen by the site's link, as the manifest lets the system open it, and waits for its data. */
	private static Activity open(String link, int shown) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
		Activity a = Jobs.start(intent);
		Jobs.waitFor(() -> ((TextView) a.findViewById(shown)).length() > 0);
		return a;
	}

	/** Picks a "Recommander" entry of the screen's menu; answers the activity it starts. */
	private static Intent share(Activity a, int id) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		assertTrue(item.getTitle().toString().startsWith("Recommander"));
		ShadowToast.reset();
		assertTrue(a.onOptionsItemSelected(item));
		return shadowOf(a).getNextStartedActivity();
	}

	private static TwitterAgent twitter(Intent intent) {
		assertEquals(TwitterAgent.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TwitterAgent.class, intent).setup().get();
	}

	/** The agent posted the screen's text, said so and closed, without opening the browser again. */
	private static void assertTweeted(TwitterAgent agent, String text) throws Exception {
		Jobs.waitFor(agent::isFinishing);
		assertEquals(agent.getString(R.string.tweetsend), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(agent).getNextStartedActivity());
		assertEquals(text, TwitterAgent.twitt);
		assertEquals(text, StandInServer.TWEETS.get(StandInServer.TWEETS.size() - 1));
	}

	private static void posted(Activity a, String name, String link, String picture) throws Exception {
		assertNull(share(a, 2));
		assertEquals(a.getString(R.string.messagefacebook), ShadowToast.getTextOfLatestToast());
		Bundle post = Facebook.WALL.get(Facebook.WALL.size() - 1);
		assertEquals("", post.getString("message"));
		JSONObject attachment = new JSONObject(post.getString("attachment"));
		assertEquals(name, attachment.getString("name"));
		assertEquals(link, attachment.getString("href"));
		JSONObject media = attachment.getJSONArray("media").getJSONObject(0);
		assertEquals("image " + picture + " " + link, media.getString("type") + " " + media.getString("src") + " " + media.getString("href"));
		assertEquals(link, attachment.getJSONObject("properties").getJSONObject("lien").getString("href"));
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
