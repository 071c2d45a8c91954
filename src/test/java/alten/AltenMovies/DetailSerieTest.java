/*
 * Opens AltenDetailSerie from a series link and checks its fields and user rating, the reviews
 * link, the cast list AltenListPersonRole and the person screen a cast row opens. It also checks
 * that a favourite series is saved only once.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailSerieTest {

	@Before
	public void online() throws Exception {
		Screens.online();
	}

	static AltenDetailSerie open(String code) throws Exception {
		final AltenDetailSerie a = Jobs.start(Screens.link("http://www.allocine.fr/series/ficheserie_gen_cserie=" + code + ".html"));
		Jobs.waitFor(() -> Screens.text(a, R.id.tsynopsis).length() > 0);
		return a;
	}

	@Test
	public void seriesLinkOpensTheSeriesItsReviewsAndItsCast() throws Exception {
		AltenDetailSerie a = open("2001");
		assertEquals("Brumes sur l'Odet", Screens.title(a));
		assertEquals("Réalisé par Armelle Tanguy", Screens.text(a, R.id.trealisateur));
		assertEquals("Avec Inès Caradec, Gwenaël Prigent", Screens.text(a, R.id.tacteur));
		assertEquals("Nombre de saisons : 3", Screens.text(a, R.id.tnbsaison));
		assertEquals("Nombre d'épisodes : 24", Screens.text(a, R.id.tnbdate));
		assertEquals("Format : 52 min", Screens.text(a, R.id.tduree));
		assertEquals("Début de la série : 2019-09-14", Screens.text(a, R.id.tdate));
		// A series has only a user rating; 3.67 lights four stars because it exceeds 3.
		assertEquals("3.67/5", Screens.text(a, R.id.tuserrating));
		assertEquals(4, Screens.lit(a.getWindow().getDecorView(), DetailMovieTest.USER));

		// The user rating label starts ListCommentary after setting its static filter and subject
		// to public reviews of tvseries:2001.
		a.findViewById(R.id.ttuser).performClick();
		assertEquals(ListCommentary.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("public", ListCommentary.filter);
		assertEquals("tvseries:2001", ListCommentary.subject);

		// the cast: a row per person, with role and activity; a row opens the person
		a.findViewById(R.id.buttonact).performClick();
		AltenListPersonRole cast = Screens.next(a);
		assertEquals("Liste des participants à Brumes sur l'Odet", Screens.title(cast));
		ListView list = cast.getListView();
		assertEquals(Arrays.asList("Armelle Tanguy", "Inès Caradec", "Gwenaël Prigent"), Screens.column(list, R.id.ttitle));
		// The creator row has no role, so its role text is a single space. The actors' rows carry
		// "Rôle : " followed by the role.
		assertEquals(Arrays.asList(" ", "Rôle : Lieutenante Le Du", "Rôle : Commandant Riou"), Screens.column(list, R.id.tbirthdate));
		assertEquals(Arrays.asList("Créatrice", "Actrice", "Acteur"), Screens.column(list, R.id.tactivity));

		// Tapping the second row, the first actor, opens that person's detail, which loads its own
		// answer, hence the wait on its synopsis.
		Screens.rows(list).get(1).performClick();
		final AltenDetailPerson person = Screens.next(cast);
		Jobs.waitFor(() -> Screens.text(person, R.id.tsynopsis).length() > 0);
		assertEquals("Inès Caradec", Screens.title(person));
		assertEquals("1986-06-17   ( Française )", Screens.text(person, R.id.tbirthdate));
		assertEquals("Actrice", Screens.text(person, R.id.tactivity));
	}

	@Test
	public void aFavouriteSeriesIsNotAddedTwice() throws Exception {
		AltenDetailSerie a = open("2002");
		Screens.clickAction(a, R.drawable.markasfavorite);
		assertEquals("Série ajoutée dans les favoris", ShadowToast.getTextOfLatestToast());
		AltenDetailSerie b = open("2002");
		// For a series the favourite is the second action.
		assertEquals(R.drawable.markasfavoritefocus, Screens.actions(b).get(1).getDrawable());
		Screens.clickAction(b, R.drawable.markasfavoritefocus);
		assertEquals("Série déjà présente dans les favoris", ShadowToast.getTextOfLatestToast());
		// After the second tap the file still holds a single entry.
		assertEquals(1, SerializationUtils.deserialiser().size());
	}

	/** Before the series is read, and when its answer has none, sharing and the favourite do nothing. */
	@Test
	public void shareAndFavouriteWaitForTheSeries() throws Exception {
		// Started with Jobs.start rather than open, since open waits for a synopsis.
		AltenDetailSerie a = Jobs.start(Screens.link("http://www.allocine.fr/series/ficheserie_gen_cserie=2999.html"));
		Screens.shareAndFavouriteDoNothing(a);
	}
}
