/*
 * Checks the review list screen ListCommentary: press and spectator reviews reached from a movie's
 * detail screen, its state after a process kill, and the end of its paging. ListCommentary takes
 * its query from the static filter and subject, which two tests set by hand in place of the tap.
 * Screens.online runs before each test, and rows are read by view id through Screens helpers.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewListTest {

	/**
	 * The star view ids, from the first star to the fifth.
	 */
	static final int[] STARS = { R.id.imrating1, R.id.imrating2, R.id.imrating3, R.id.imrating4, R.id.imrating5 };

	@Before
	public void online() throws Exception {
		Screens.online();
	}

	@Test
	public void pressReviewsOfTheMovieThenTheLastPageEndsTheList() throws Exception {
		AltenDetailMovie movie = DetailMovieTest.open(DetailMovieTest.row("1001"));
		movie.findViewById(R.id.ttpresse).performClick();
		ListCommentary a = Screens.next(movie);
		assertEquals("Critiques de la presse", Screens.text(a, R.id.title));
		final ListView list = a.getListView();
		// page 2 has no review: the loading row ends the list
		Jobs.waitFor(() -> Screens.column(list, R.id.tloading).equals(Arrays.asList(VideoListTest.END)));
		// The three page-1 reviews, in the order the list shows them.
		assertEquals(Arrays.asList("Ciné Rivages", "Le Courrier d'Armor", "La Gazette des Toiles"), Screens.column(list, R.id.ttitle));
		assertEquals(Arrays.asList("Claire Nédélec", "Anne Le Goff", "Hervé Quéré"), Screens.column(list, R.id.tstitle));
		assertEquals("Un beau film de mer, pudique et lumineux.", Screens.column(list, R.id.tcommentary).get(1));
		List<View> rows = Screens.rows(list);
		// A 3.5 rating lights four stars, the same as 4, while 3 lights three: a half star counts
		// as a whole one.
		assertEquals(4, Screens.lit(rows.get(0), STARS)); // 3.5
		assertEquals(4, Screens.lit(rows.get(1), STARS)); // 4
		assertEquals(3, Screens.lit(rows.get(2), STARS)); // 3
	}

	@Test
	public void spectatorReviewsShowTheWriterAndTheDay() throws Exception {
		AltenDetailMovie movie = DetailMovieTest.open(DetailMovieTest.row("1002"));
		movie.findViewById(R.id.ttuser).performClick();
		ListCommentary a = Screens.next(movie);
		assertEquals("Critiques des spectateurs", Screens.text(a, R.id.title));
		final ListView list = a.getListView();
		Jobs.waitFor(() -> Screens.column(list, R.id.ttitle).size() == 2);
		assertEquals(Arrays.asList("lecteur_du_soir", "Gwen29"), Screens.column(list, R.id.ttitle));
		// The review days are compared with today minus 6 and minus 9 days, so the test holds on
		// any run date.
		assertEquals(Arrays.asList(java.time.LocalDate.now().minusDays(6).toString(), java.time.LocalDate.now().minusDays(9).toString()),
				Screens.column(list, R.id.tstitle));
	}

	@Test
	public void reviewsComeBackWhenTheScreenIsRecreatedAfterItsProcessWasKilled() throws Exception {
		// Set by hand, as a tap on the detail screen's press line would set them for movie 1001.
		ListCommentary.filter = "press";
		ListCommentary.subject = "movie:1001";
		Bundle state = new Bundle();
		// The first build only saves its state into the Bundle. The statics are then cleared, so
		// the second build has to get the press filter and the movie back from that state alone.
		Robolectric.buildActivity(ListCommentary.class).setup().saveInstanceState(state);
		ListCommentary.filter = ListCommentary.subject = null;
		ListCommentary a = Robolectric.buildActivity(ListCommentary.class).setup(state).get();
		assertEquals("Critiques de la presse", Screens.text(a, R.id.title));
		final ListView list = a.getListView();
		// The same three press reviews as movie 1001 shows through its detail screen.
		Jobs.waitFor(() -> Screens.column(list, R.id.ttitle).size() == 3);
	}

	@Test
	public void anEmptyPageEndsTheReviews() throws Exception {
		ListCommentary.filter = "public";
		ListCommentary.subject = "movie:1009";
		// An empty review array cached for page 1 of movie 1009's spectator reviews.
		NewsTest.answer("http://api.allocine.fr/rest/v3/reviewlist?format=json&partner=YOUR_PARTNER_KEY&count=25&subject=movie:1009&filter=public&page=1",
				"{\"feed\":{\"page\":1,\"count\":25,\"review\":[]}}");
		ListCommentary a = Robolectric.buildActivity(ListCommentary.class).setup().get();
		final ListView list = a.getListView();
		Jobs.waitFor(() -> Screens.column(list, R.id.tloading).equals(Arrays.asList(VideoListTest.END)));
		alten.SDKMobile.base.internet.AltenRequest.cache.clear();
		// page staying at 1 shows that the empty first page ended the list without a request for
		// page 2.
		assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.getField(a, "page"));
	}
}
