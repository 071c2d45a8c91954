/*
 * Runs the list tabs against server.StandInServer, which is started once for the class. It checks
 * each row's title, director, date, duration, star colours and badge, and the intent that a tap
 * starts. Lists load in pages; waitForEnd polls until the last child shows END, the text of the
 * final loading row. Rows are looked up among the ListView's child views, so a screen tall enough
 * to lay out every row is needed. NewsTest reuses END, find and text.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The list tabs: now showing, coming soon, series. A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MovieListTest {

	/**
	 * Text of the loading row once no further page comes. Both this class and NewsTest wait for it
	 * to know that a list is complete.
	 */
	static final String END = "Pas d'informations supplémentaires";

	@BeforeClass
	public static void server() throws Exception {
		server.StandInServer.start();
	}

	/** The list tab as MoviesOldGroup/MoviesGroup build its intent. */
	static AltenListMovie tab(String extra, String value) throws Exception {
		// The extra name picks the tab, as these tests use "cinema", "prochainement" and "series".
		// Jobs.start takes the activity through its whole setup before returning it.
		return Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenListMovie.class).putExtra(extra, value));
	}

	/** The shown row with this title, or null. */
	static View row(ListView list, String title) {
		// Only the laid-out child views are searched. A row that was never laid out is not found,
		// and null comes back.
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(R.id.ttitle);
			// The R.id.ttitle view is searched with find, so its text may sit in it or in any view
			// nested under it.
			if (t != null && find(t, title) != null)
				return list.getChildAt(i);
		}
		return null;
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given one. A partial
	 * match does not count, and null comes back when nothing matches.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int color(View row, int id) {
		// Reads a star by its background colour, which assumes a ColorDrawable background; any
		// other drawable fails the cast.
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	/** Waits until the last shown row is the loading row saying that nothing more comes. */
	static void waitForEnd(final ListView list) throws Exception {
		// The child count check keeps getChildAt(-1) from being called on a list that has no rows
		// laid out yet.
		Jobs.waitFor(() -> list.getChildCount() > 0 && find(list.getChildAt(list.getChildCount() - 1), END) != null);
	}

	@Test
	public void nowShowingListsMoviesAsksTheNextPageAndEndsWhenItIsEmpty() throws Exception {
		AltenListMovie a = tab("cinema", "c");
		ListView list = a.getListView();
		waitForEnd(list);

		assertEquals("Au cinéma", text(a.getWindow().getDecorView(), R.id.actionbar_title));
		assertEquals("Film", text(list.getChildAt(0), R.id.tseparateur));
		// Four movies plus two more rows: the "Film" separator at position 0 and the loading row
		// at the end.
		assertEquals(4 + 2, list.getAdapter().getCount());
		final View best = list.getChildAt(1);
		assertEquals("L'Horizon des abeilles", text(best, R.id.ttitle));
		// the poster comes in place of the empty one
		Jobs.waitFor(() -> shadowOf(((ImageView) best.findViewById(R.id.imposter)).getDrawable()).getCreatedFromResId() != R.drawable.movieempty);
		assertEquals("Margaux Le Guen", text(best, R.id.trealisateur));
		// Compared with today minus two days in ISO form, so the assertion holds whatever day the
		// test runs.
		assertEquals(LocalDate.now().minusDays(2).toString(), text(best, R.id.tdate));
		assertEquals("1 h 26 min", text(best, R.id.tduree));
		// (3.90 + 4.14) / 2 lights five stars, (3.41 + 3.85) / 2 four
		assertEquals(Color.argb(255, 184, 228, 50), color(best, R.id.imrating5));
		// Found by title rather than position. Its average of (3.41 + 3.85) / 2 = 3.63 leaves the
		// fifth star grey, while 4.02 for the first row lights it.
		View marees = row(list, "Les Marées de septembre");
		assertEquals(Color.argb(255, 215, 215, 0), color(marees, R.id.imrating4));
		assertEquals(Color.argb(255, 237, 237, 237), color(marees, R.id.imrating5));

		// getNextStartedActivity returns the intent the tap recorded without launching it. Its
		// "code" extra is the movie's id.
		best.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(AltenDetailMovie.class.getName(), detail.getComponent().getClassName());
		assertEquals("1004", detail.getStringExtra("code"));
	}

	@Test
	public void seriesListShowsItsHeaderAndOpensTheSeriesWithItsExtras() throws Exception {
		AltenListMovie a = tab("series", "s");
		ListView list = a.getListView();
		waitForEnd(list);

		assertEquals("Séries", text(a.getWindow().getDecorView(), R.id.actionbar_title));
		assertEquals("Series", text(list.getChildAt(0), R.id.tseparateur));
		View top = list.getChildAt(1);
		assertEquals("Les Gardiens du Mont", text(top, R.id.ttitle));
		assertEquals("Yann Kerbrat", text(top, R.id.trealisateur));
		assertEquals("2023", text(top, R.id.tdate));

		top.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(AltenDetailSerie.class.getName(), detail.getComponent().getClassName());
		assertEquals("2003", detail.getStringExtra("code"));
		assertEquals("Margaux Le Guen", detail.getStringExtra("creators"));
		// The rating travels as a double extra. 0 is the fallback if it is missing, and 1e-9
		// absorbs floating-point rounding.
		assertEquals(4.05, detail.getDoubleExtra("rating", 0), 1e-9);
		assertEquals("2023", detail.getStringExtra("date"));
	}

	/** Coming soon shows "not yet"; a movie out today is "new"; one out weeks ago has no badge. */
	@Test
	public void releaseDateChoosesTheBadge() throws Exception {
		AltenListMovie a = tab("prochainement", "p");
		ListView list = a.getListView();
		waitForEnd(list);
		assertEquals("Prochainement", text(a.getWindow().getDecorView(), R.id.actionbar_title));
		// Both coming-soon titles carry the notyet badge, which is read through the resource id
		// its drawable was made from.
		for (String title : new String[] { "Nuit blanche à Brocéliande", "Les Cerfs-volants de Quiberon" }) {
			View badge = row(list, title).findViewById(R.id.imnew);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(R.drawable.notyet, shadowOf(badge.getBackground()).getCreatedFromResId());
		}

		// An adapter built by hand, with dates relative to today, checks the other two badge cases
		// without the server. The fields this test does not read are left empty.
		ArrayList<Movie> movies = new ArrayList<Movie>();
		movies.add(new Movie("1", "Today", "", LocalDate.now().toString(), "", -1, ""));
		movies.add(new Movie("2", "Weeks ago", "", LocalDate.now().minusDays(40).toString(), "", -1, ""));
		MovieAdapter adapter = new MovieAdapter(movies, new ArrayList<TvSeries>(), new ArrayList<Person>(), a, null);
		// Positions 1 and 2 are read for the two movies, position 0 being the separator row as in
		// the tab lists.
		View today = adapter.getView(1, null, list).findViewById(R.id.imnew);
		assertEquals(View.VISIBLE, today.getVisibility());
		assertEquals(R.drawable.newpicturebar, shadowOf(today.getBackground()).getCreatedFromResId());
		// Forty days back gives no badge: the view stays in the layout but is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.imnew).getVisibility());
	}

	/** A page that failed with the stand-in down is asked again when the loading row next shows. */
	@Test
	public void aFailedFirstPageIsAskedAgainOnceTheStandInIsBack() throws Exception {
		Screens.fresh();
		// With the server stopped, the first page request fails and an AlertDialog shows.
		server.StandInServer.stop();
		AltenListMovie a = tab("cinema", "c");
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's positive button must leave the list screen open rather than finish it.
		assertFalse(a.isFinishing());

		Screens.online();
		// Once online again, notifyDataSetChanged makes the list draw its rows anew, loading row
		// included.
		ListView list = a.getListView();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		waitForEnd(list);
		// Six rows, with the first movie back, prove that the failed first page was fetched again.
		assertEquals(4 + 2, list.getAdapter().getCount());
		assertNotNull(row(list, "L'Horizon des abeilles"));
	}
}
