/*
 * Drives the favourites list, AltenListMovie with MovieAdapter, over the file SerializationUtils
 * writes under external storage. It covers the MoviesOldGroup tab showing saved entries in Film,
 * Series and Stars sections, a detail screen adding a movie that the tab shows once resumed, and
 * long-press removal from both list and file. It also covers the adapter's recount after a list
 * empties. The tall h2000dp qualifier lets every row be laid out at once, so list.getChildAt can
 * reach the end row.
 */
package alten.AltenMovies;

import static alten.AltenMovies.MovieListTest.find;
import static alten.AltenMovies.MovieListTest.row;
import static alten.AltenMovies.MovieListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites tab and its long-press removal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FavouritesTest {

	/**
	 * One fixture of each kind, with codes 1001, 2001 and 3001, which codes() reads back from the
	 * file.
	 */
	private final Movie marees = new Movie("1001", "Les Marées de septembre", "Margaux Le Guen", "2024-11-16", "", 3.6, "1 h 44 min");
	private final TvSeries brumes = new TvSeries("Brumes sur l'Odet", "Inès Caradec", "2019", "2001", 3.67, "", "Gwenaël Prigent");
	private final Person margaux = new Person("3001", "Margaux Le Guen", "f", "1975-04-11", "Réalisatrice", "", "Française");

	@Before
	public void noFavourites() throws Exception {
		// Deleting the serialized file makes each test start with no favourites; the static
		// CREATED flag is reset too.
		new File(Environment.getExternalStorageDirectory(), ".FavoritesMovies/movie.serial").delete();
		AltenListMovie.CREATED = false;
		server.StandInServer.start();
	}

	@Test
	public void favouritesTabShowsTheSavedEntriesAndOneADetailScreenAddsWhenShownAgain() throws Exception {
		// Saved as person then series, yet the list shows Series before Stars, so sections follow
		// the kind of entry, not the file order.
		SerializationUtils.seralization(new ArrayList<Object>(Arrays.asList(margaux, brumes)));
		ActivityController<MoviesOldGroup> group = Robolectric.buildActivity(MoviesOldGroup.class).setup();
		((ViewGroup) group.get().findViewById(R.id.bottomMenu)).getChildAt(3).performClick();
		AltenListMovie tab = (AltenListMovie) group.get().getLocalActivityManager().getActivity("tab3");
		ListView list = tab.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Favoris", text(tab.getWindow().getDecorView(), R.id.actionbar_title));
		// Rows are the Series header, the series, the Stars header, the person, then at index 4
		// the end row with MovieListTest.END as its loading text.
		assertEquals("Series", text(list.getChildAt(0), R.id.tseparateur));
		assertEquals("Inès Caradec", text(row(list, "Brumes sur l'Odet"), R.id.trealisateur));
		assertEquals("Stars", text(list.getChildAt(2), R.id.tseparateur));
		assertEquals("1975-04-11   ( Française )", text(row(list, "Margaux Le Guen"), R.id.tbirthdate));
		assertEquals(MovieListTest.END, text(list.getChildAt(4), R.id.tloading));

		// A movie's detail screen, opened over the tabs, adds it through its action bar.
		group.pause().stop();
		final AltenDetailMovie detail = Jobs.start(new Intent(tab, AltenDetailMovie.class).putExtra("code", "1001"));
		Jobs.waitFor(() -> find(detail.getWindow().getDecorView(), "Les Marées de septembre") != null);
		ViewGroup actions = (ViewGroup) detail.findViewById(R.id.actionbar_actions);
		int count = actions.getChildCount();
		// The favourite is the last action of the detail's bar. Tapping it swaps its icon in
		// place, and the action count stays the same.
		actions.getChildAt(count - 1).performClick();
		assertEquals("Film ajouté dans les favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(count, actions.getChildCount());
		ImageButton focused = (ImageButton) actions.getChildAt(count - 1);
		assertEquals(R.drawable.markasfavoritefocus, shadowOf(focused.getDrawable()).getCreatedFromResId());
		focused.performClick();
		assertEquals("Film déjà présent dans les favoris", ShadowToast.getTextOfLatestToast());
		detail.finish();

		// After resuming, the movie appears under a Film header placed first. The file's codes
		// come back in movie, series, person order.
		group.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Film", text(list.getChildAt(0), R.id.tseparateur));
		assertEquals("Margaux Le Guen", text(row(list, "Les Marées de septembre"), R.id.trealisateur));
		assertEquals(Arrays.asList("1001", "2001", "3001"), codes());
	}

	@Test
	public void longPressRemovesThePressedEntryFromListAndFile() throws Exception {
		// Removing the only series drops its header as well. Removing the only person drops Stars,
		// leaving the movie at index 1 under its Film header.
		SerializationUtils.seralization(new ArrayList<Object>(Arrays.asList(margaux, brumes, marees)));
		AltenListMovie tab = MovieListTest.tab("favoris", "f");
		ListView list = tab.getListView();
		shadowOf(Looper.getMainLooper()).idle();

		remove(row(list, "Brumes sur l'Odet"));
		assertNull(row(list, "Brumes sur l'Odet"));
		assertNull(find(list, "Series"));
		assertEquals(Arrays.asList("1001", "3001"), codes());

		remove(row(list, "Margaux Le Guen"));
		assertNull(find(list, "Stars"));
		assertEquals("Les Marées de septembre", text(list.getChildAt(1), R.id.ttitle));
		assertEquals(Arrays.asList("1001"), codes());
	}

	/** The adapter's refresh recounts its headers once a list has emptied. */
	@Test
	public void refreshAfterAListEmptiedRecountsTheHeaders() throws Exception {
		// The adapter starts with one movie and one series, then the series list it was given is
		// cleared. Message 0 to handlernotify must recount to three items: Film header, the movie,
		// and the loading row at index 2.
		ArrayList<TvSeries> series = new ArrayList<TvSeries>(Arrays.asList(brumes));
		MovieAdapter adapter = new MovieAdapter(new ArrayList<Movie>(Arrays.asList(marees)), series, new ArrayList<Person>(), RuntimeEnvironment.getApplication(), null, new ArrayList<Object>());
		series.clear();
		adapter.handlernotify.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, adapter.getCount());
		assertEquals("loading", adapter.getItem(2));
	}

	/** Long press, then the context menu's only item. */
	private static void remove(View row) {
		// The long press opens a dialog whose first item must be the remove entry. Clicking it and
		// idling the looper lets the removal finish before the caller checks.
		row.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Supprimer des favoris", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ArrayList<String> codes() {
		ArrayList<String> codes = new ArrayList<String>();
		// Maps each saved object to its code by class; anything that is not a Movie or TvSeries is
		// cast to Person.
		for (Object o : SerializationUtils.deserialiser())
			codes.add(o instanceof Movie ? ((Movie) o).getCode() : o instanceof TvSeries ? ((TvSeries) o).getCode() : ((Person) o).getCode());
		return codes;
	}
}
