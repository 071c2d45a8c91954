/*
 * Opens AltenDetailPerson from a person link and checks its fields and favourite button. It then
 * checks the filmography screen AltenListMoviePerson: its movie and series sections, the role
 * shown in the runtime column, sorting from the options menu, and how repeated participations
 * collapse. Before each test, Movie's static flags are set, btitle on and the others off, because
 * they are shared by every screen and test.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailPersonTest {

	@Before
	public void online() throws Exception {
		Screens.online();
		Movie.btitle = true;
		Movie.brealisateur = Movie.brating = Movie.bruntime = Movie.bdate = false;
	}

	static AltenDetailPerson open(String code) throws Exception {
		// The person code is spliced into the link's path, and open waits for the biography to
		// fill the synopsis field.
		final AltenDetailPerson a = Jobs.start(Screens.link("http://www.allocine.fr/personne/fichepersonne_gen_cpersonne=" + code + ".html"));
		Jobs.waitFor(() -> Screens.text(a, R.id.tsynopsis).length() > 0);
		return a;
	}

	@Test
	public void personLinkOpensThePersonAndAFavouriteIsKeptOnce() throws Exception {
		AltenDetailPerson a = open("3001");
		assertEquals("Margaux Le Guen", Screens.title(a));
		assertEquals("Margaux Le Guen", Screens.text(a, R.id.tname));
		// The birth text joins the date and the nationality with three spaces and parentheses.
		assertEquals("1975-04-11   ( Française )", Screens.text(a, R.id.tbirthdate));
		assertEquals("Réalisatrice, Scénariste", Screens.text(a, R.id.tactivity));
		assertTrue(Screens.text(a, R.id.tsynopsis).startsWith("Biographie : Née à Quimper"));

		Screens.clickAction(a, R.drawable.markasfavorite);
		assertEquals("Star ajoutée dans les favoris", ShadowToast.getTextOfLatestToast());
		AltenDetailPerson b = open("3001");
		// For a person the favourite is the second action, not the third as on a movie.
		assertEquals(R.drawable.markasfavoritefocus, Screens.actions(b).get(1).getDrawable());
		Screens.clickAction(b, R.drawable.markasfavoritefocus);
		assertEquals("Star déjà présente dans les favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SerializationUtils.deserialiser().size());
	}

	@Test
	public void filmographyListsMoviesAndSeriesAndTheMenuSortsTheMovies() throws Exception {
		AltenDetailPerson a = open("3002");
		a.findViewById(R.id.buttonact).performClick();
		// The filmography button starts AltenListMoviePerson, titled with the person's name.
		AltenListMoviePerson f = Screens.next(a);
		assertEquals("Filmographie de Yann Kerbrat", Screens.title(f));
		// There is one separator each for movies and series, and four title rows. The first three
		// rows are movies and the last is a series, which has no role line, hence only three
		// roles.
		assertEquals(Arrays.asList("Film", "Series"), Screens.column(f.getListView(), R.id.tseparateur));
		assertEquals(Arrays.asList("Les Marées de septembre", "Crêpes et Conséquences", "Les Cerfs-volants de Quiberon", "Les Gardiens du Mont"),
				Screens.column(f.getListView(), R.id.ttitle));
		assertEquals(Arrays.asList("Rôle : Loïc", "Rôle : Gaël", "Rôle : Pierre"), Screens.column(f.getListView(), R.id.tduree));

		// The menu item id goes straight to onOptionsItemSelected: 1 sorts by title, 5 newest
		// first, 2 by director and 4 by role text. Each sort reorders only the movie rows, and the
		// series row stays last.
		sort(f, 1);
		assertEquals(Arrays.asList("Crêpes et Conséquences", "Les Cerfs-volants de Quiberon", "Les Marées de septembre", "Les Gardiens du Mont"),
				Screens.column(f.getListView(), R.id.ttitle));
		sort(f, 5); // most recent first
		assertEquals("Les Cerfs-volants de Quiberon", Screens.column(f.getListView(), R.id.ttitle).get(0));
		assertEquals("Les Marées de septembre", Screens.column(f.getListView(), R.id.ttitle).get(2));
		sort(f, 2);
		assertEquals(Arrays.asList("Gwenaël Prigent", "Gwenaël Prigent", "Margaux Le Guen"), Screens.column(f.getListView(), R.id.trealisateur).subList(0, 3));
		sort(f, 4); // the filmography's runtime column holds the role
		assertEquals(Arrays.asList("Rôle : Gaël", "Rôle : Loïc", "Rôle : Pierre"), Screens.column(f.getListView(), R.id.tduree));
	}

	private static void sort(AltenListMoviePerson f, int item) {
		f.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(item));
		// Idles the main looper so any work the selection posts has run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMoviePlayedInTwiceIsListedOnceWithItsFirstRole() throws Exception {
		// remplirlist is given an answer directly and fills what the screen then shows. Movie 1
		// appears twice (first with a role, then with only an activity), movie 2 has an activity
		// and no role, and series 3 has neither.
		AltenListMoviePerson.remplirlist("{\"person\":{\"participation\":["
				+ "{\"movie\":{\"code\":1,\"originalTitle\":\"Un\",\"release\":{\"releaseDate\":\"2011-02-03\"}},\"role\":\"Anna\"},"
				+ "{\"movie\":{\"code\":1,\"originalTitle\":\"Un\"},\"activity\":{\"$\":\"Scénariste\"}},"
				+ "{\"movie\":{\"code\":2,\"originalTitle\":\"Deux\",\"productionYear\":1999},\"activity\":{\"$\":\"Actrice\"}},"
				+ "{\"tvseries\":{\"code\":3,\"originalTitle\":\"Trois\",\"yearStart\":2005,\"statistics\":{\"userRating\":2.512}}}]}}");
		AltenListMoviePerson f = Jobs.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AltenListMoviePerson.class).putExtra("name", "X"));
		// Movie 1 is listed once, with its first role, and movie 2 shows its activity in the role
		// line. The date column takes the release date, else the production year, else the series'
		// start year.
		assertEquals(Arrays.asList("Un", "Deux", "Trois"), Screens.column(f.getListView(), R.id.ttitle));
		assertEquals(Arrays.asList("Rôle : Anna", "Rôle : Actrice"), Screens.column(f.getListView(), R.id.tduree));
		assertEquals(Arrays.asList("2011-02-03", "1999", "2005"), Screens.column(f.getListView(), R.id.tdate));
	}
}
