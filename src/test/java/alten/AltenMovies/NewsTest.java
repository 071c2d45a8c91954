/*
 * Covers the news screens against server.StandInServer, which is started once for the class. These
 * are the all-news list opened from the list tab's first action, the news of one movie opened from
 * its detail screen, and the news detail reached from a web link, after a recreate, or with a code
 * whose news does not come. Opening a news sets the static AltenDetailNews.code, which the tests
 * read and then reset. The answer helper puts a response into the request cache, and the tests
 * that use it clear AltenRequest.cache afterwards.
 */
package alten.AltenMovies;

import static alten.AltenMovies.MovieListTest.END;
import static alten.AltenMovies.MovieListTest.find;
import static alten.AltenMovies.MovieListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.internet.Pair;
import alten.SDKMobile.com.twitter.TwitterAgent;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** All news, the news of a movie, and a news' detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewsTest {

	@BeforeClass
	public static void server() throws Exception {
		server.StandInServer.start();
	}

	@Test
	public void listNewsActionOpensAllNewsWhichEndsWithItsLastPageAndOpensANews() throws Exception {
		AltenListMovie tab = MovieListTest.tab("cinema", "c");
		ViewGroup actions = (ViewGroup) tab.findViewById(R.id.actionbar_actions);
		actions.getChildAt(0).performClick();
		NewsListExpendable news = Jobs.start(shadowOf(tab).getNextStartedActivity());
		final ListView list = news.getListView();
		// Seven children: six news rows at indexes 0 to 5 and the END loading row at index 6.
		Jobs.waitFor(() -> list.getChildCount() == 7 && find(list.getChildAt(6), END) != null);

		View first = list.getChildAt(0);
		assertEquals("Margaux Le Guen prépare déjà son prochain film", text(first, R.id.ttitle));
		assertEquals("Tournage", text(first, R.id.tcategory));
		assertEquals(LocalDate.now().minusDays(1).toString(), text(first, R.id.tdate));
		assertEquals("La Pension Kerhallet rouvre ses portes", text(list.getChildAt(5), R.id.ttitle));

		list.getChildAt(1).performClick();
		assertEquals(AltenDetailNews.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		// The tap records its choice in the static AltenDetailNews.code, so it is read there and
		// reset to null so that later tests do not see it.
		assertEquals("4003", AltenDetailNews.code);
		AltenDetailNews.code = null;
	}

	@Test
	public void movieNewsActionListsTheNewsOfTheDetailAnswer() throws Exception {
		final AltenDetailMovie detail = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenDetailMovie.class).putExtra("code", "1002"));
		// Waits until the movie's title shows, meaning the detail answer has come, before its
		// actions are used.
		Jobs.waitFor(() -> find(detail.getWindow().getDecorView(), "Le Phare des oubliés") != null);
		// the actions: showtimes, news, favourite
		((ViewGroup) detail.findViewById(R.id.actionbar_actions)).getChildAt(1).performClick();
		NewsList news = Jobs.start(shadowOf(detail).getNextStartedActivity());
		ListView list = news.getListView();
		// Checked without waiting: the single news is in the adapter as soon as the screen starts,
		// and no loading row is counted.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Le Phare des oubliés passe le cap des 500 000 entrées", text(row, R.id.ttitle));
		assertEquals("Box-office", text(row, R.id.tcategory));
		assertEquals(LocalDate.now().minusDays(3).toString(), text(row, R.id.tdate));

		row.performClick();
		assertEquals(AltenDetailNews.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4002", AltenDetailNews.code);
		AltenDetailNews.code = null;
	}

	@Test
	public void newsLinkOpensTheNewsWithPictureOnTopAndLinksRemoved() throws Exception {
		// The link is resolved through the package manager like a system view intent, so the
		// manifest decides which activity takes it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.allocine.fr/article/fichearticle_gen_carticle=4001.html"));
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
		link.setClassName(RuntimeEnvironment.getApplication(), name);
		// code is cleared so that only the link can name the news to show.
		AltenDetailNews.code = null;
		final AltenDetailNews a = Jobs.start(link);
		final WebView web = (WebView) a.findViewById(R.id.webview);
		Jobs.waitFor(() -> web.getVisibility() == View.VISIBLE);

		assertEquals("Margaux Le Guen prépare déjà son prochain film", text(a.findViewById(R.id.title), R.id.title));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.progress).getVisibility());
		// The HTML handed to the WebView must start with the news picture and keep inner markup
		// such as bold. No opening or closing anchor tag may be left in it.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<img src=\"http://images.allocine.fr/medias/news/n4001.png\""));
		assertTrue(html, html.contains("Après le succès des <b>Marées de septembre</b>, la réalisatrice"));
		assertFalse(html, html.contains("<a") || html.contains("</a"));

		// Menu.FIRST starts TwitterAgent, with its static twitt text ending in the news link.
		a.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
		assertEquals(TwitterAgent.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TwitterAgent.twitt, TwitterAgent.twitt.endsWith(" http://www.allocine.fr/article/fichearticle_gen_carticle=4001.html"));
	}

	/** The server's answer to url as the request cache keeps it: the app reads it instead of asking again. */
	static void answer(String url, String body) throws Exception {
		// The cached body is stored under the URL-encoded URL, and its Pair entry carries the URL
		// with the current time.
		File dir = new File(CacheService.urlcachedirectorytext);
		dir.mkdirs();
		Files.write(new File(dir, URLEncoder.encode(url)).toPath(), body.getBytes("UTF-8"));
		AltenRequest.cache.add(new Pair(url, System.currentTimeMillis()));
	}

	@Test
	public void anEmptyPageEndsAllNews() throws Exception {
		// Page 1 of all news answers with an empty news array.
		answer("http://api.allocine.fr/rest/v3/newslist?format=json&partner=YOUR_PARTNER_KEY&profile=medium&count=25&filter=all&page=1",
				"{\"feed\":{\"page\":1,\"count\":25,\"news\":[]}}");
		NewsListExpendable news = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), NewsListExpendable.class));
		final ListView list = news.getListView();
		Jobs.waitFor(() -> list.getChildCount() == 1 && find(list.getChildAt(0), END) != null);
		// The static cache is shared, so it is cleared before the other tests run.
		AltenRequest.cache.clear();
		// page is still 1 after the end row shows, so the empty page ended the list without any
		// request for page 2.
		assertEquals(1, (int) ReflectionHelpers.getField(news, "page")); // no next page asked
	}

	@Test
	public void newsOpenedFromAListStaysWhenTheScreenIsRecreated() throws Exception {
		// The intent carries no news id, so code alone names the news. After recreate the same
		// news must show again.
		AltenDetailNews.code = "4001";
		ActivityController<AltenDetailNews> c = Robolectric.buildActivity(AltenDetailNews.class).setup();
		c.recreate();
		final AltenDetailNews a = c.get();
		Jobs.waitFor(() -> a.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
		assertEquals("Margaux Le Guen prépare déjà son prochain film", text(a.findViewById(R.id.title), R.id.title));
	}

	@Test
	public void shareMenuOfANewsThatDidNotComeDoesNothing() throws Exception {
		// Per the test name, the news for 4999 does not come. Both menu items must still report
		// that they were handled and start nothing.
		AltenDetailNews.code = "4999";
		final AltenDetailNews a = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenDetailNews.class));
		Jobs.waitFor(() -> a.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
		assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST)));
		assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST + 1)));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
