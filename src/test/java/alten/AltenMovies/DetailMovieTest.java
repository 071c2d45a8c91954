/*
 * Opens AltenDetailMovie by a list-row intent carrying a code extra, or by a film link. It checks
 * the text fields, star ratings, poster, action bar buttons, options menu, favourite handling and
 * the help overlay shown once. open waits until the synopsis has text, the sign that the movie
 * answer has been applied. PRESS and USER list each rating's five star views in order, and
 * DetailSerieTest reuses USER.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailMovieTest {

	/**
	 * Press rating star views, first to fifth; Screens.lit counts how many are lit.
	 */
	static final int[] PRESS = { R.id.impressrating1, R.id.impressrating2, R.id.impressrating3, R.id.impressrating4, R.id.impressrating5 };
	static final int[] USER = { R.id.imuserrating1, R.id.imuserrating2, R.id.imuserrating3, R.id.imuserrating4, R.id.imuserrating5 };

	@Before
	public void online() throws Exception {
		Screens.online();
	}

	static AltenDetailMovie open(Intent intent) throws Exception {
		final AltenDetailMovie a = Jobs.start(intent);
		Jobs.waitFor(() -> Screens.text(a, R.id.tsynopsis).length() > 0);
		return a;
	}

	static Intent row(String code) {
		return new Intent(RuntimeEnvironment.getApplication(), AltenDetailMovie.class).putExtra("code", code);
	}

	@Test
	public void listRowOpensTheMovieWithItsRatingsActionsAndMenu() throws Exception {
		final AltenDetailMovie a = open(row("1001"));
		assertEquals("Les Marées de septembre", Screens.title(a));
		assertEquals("Réalisé par Margaux Le Guen", Screens.text(a, R.id.trealisateur));
		assertEquals("Avec Yann Kerbrat, Solène Abgrall", Screens.text(a, R.id.tacteur));
		assertEquals("Type : Long-métrage", Screens.text(a, R.id.ttype));
		assertEquals("Genre : Drame", Screens.text(a, R.id.tgenre));
		assertEquals("Durée : 1 h 44 min", Screens.text(a, R.id.tduree));
		assertEquals("Budget : 3,2 M€", Screens.text(a, R.id.tbudget));
		assertTrue(Screens.text(a, R.id.tsynopsis).contains("Loïc revient dans le port"));
		// 3.4123 and 3.8456: four stars each (the k-th when rating > k-1)
		assertEquals("3.41/5", Screens.text(a, R.id.tpressrating));
		assertEquals("3.84/5", Screens.text(a, R.id.tuserrating));
		assertEquals(4, Screens.lit(a.getWindow().getDecorView(), PRESS));
		assertEquals(4, Screens.lit(a.getWindow().getDecorView(), USER));

		// the poster: placeholder first, then the picture from the image cache
		final ImageView poster = (ImageView) a.findViewById(R.id.imposter);
		Jobs.waitFor(() -> shadowOf(poster.getDrawable()).getCreatedFromResId() != R.drawable.movieempty);

		// The seance action starts MovieMap with the movie's code and title as extras; the news
		// action starts NewsList.
		Screens.clickAction(a, R.drawable.seance);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieMap.class.getName(), map.getComponent().getClassName());
		assertEquals("1001", map.getStringExtra("code"));
		assertEquals("Les Marées de septembre", map.getStringExtra("title"));
		Screens.clickAction(a, R.drawable.news);
		assertEquals(NewsList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The options menu holds two items, and the first one is the recommend entry.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		assertEquals("Recommander ce film", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void filmLinkOpensAComingMovieNotYetRated() throws Exception {
		AltenDetailMovie a = open(Screens.link("http://www.allocine.fr/film/fichefilm_gen_cfilm=1005.html"));
		assertEquals("Nuit blanche à Brocéliande", Screens.title(a));
		// An unrated movie shows "Pas noté" in both rating texts and lights no star, which matches
		// the rule that star k lights only when rating > k-1.
		assertEquals("Pas noté", Screens.text(a, R.id.tpressrating));
		assertEquals("Pas noté", Screens.text(a, R.id.tuserrating));
		assertEquals(0, Screens.lit(a.getWindow().getDecorView(), PRESS));
		assertEquals(0, Screens.lit(a.getWindow().getDecorView(), USER));
	}

	@Test
	public void aFavouriteIsAddedOnceAndShownAsSuch() throws Exception {
		AltenDetailMovie a = open(row("1002"));
		// The first tap saves the movie and turns the third action to the focused drawable. A
		// second tap only toasts, and the file still holds one entry.
		Screens.clickAction(a, R.drawable.markasfavorite);
		assertEquals("Film ajouté dans les favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.markasfavoritefocus, Screens.actions(a).get(2).getDrawable());
		Screens.clickAction(a, R.drawable.markasfavoritefocus);
		assertEquals("Film déjà présent dans les favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SerializationUtils.deserialiser().size());

		// opened again: the icon says it is there already
		AltenDetailMovie b = open(row("1002"));
		// The bar still has three actions, with the favourite third.
		assertEquals(R.drawable.markasfavoritefocus, Screens.actions(b).get(2).getDrawable());
		assertEquals(3, Screens.actions(b).size());
	}

	/** Before the movie is read, and when its answer has none, sharing and the favourite do nothing. */
	@Test
	public void shareAndFavouriteWaitForTheMovie() throws Exception {
		// Started with Jobs.start rather than open, since open waits for a synopsis.
		AltenDetailMovie a = Jobs.start(Screens.link("http://www.allocine.fr/film/fichefilm_gen_cfilm=1999.html"));
		Screens.shareAndFavouriteDoNothing(a);
	}

	@Test
	public void helpShowsOnFirstOpeningOnlyAndTheFirstTouchRemovesIt() throws Exception {
		AltenDetailMovie a = open(row("1003"));
		View help = a.findViewById(R.id.imagehelp);
		assertEquals(View.VISIBLE, help.getVisibility());
		// A touch-down anywhere on the screen hides the help. The looper is run for 250 ms so that
		// the hide has happened before the check.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertNotEquals(View.VISIBLE, help.getVisibility());

		// A second opening of the same movie no longer shows the help.
		AltenDetailMovie b = open(row("1003"));
		assertNotEquals(View.VISIBLE, b.findViewById(R.id.imagehelp).getVisibility());
	}
}
