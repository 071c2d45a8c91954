/*
 * Drives the home screen AltenAcceuil, whose PagedView holds one page per carousel entry. It
 * checks each page's texts and poster loading, a second opening that reuses what the first one
 * read, page changes by swipe and by tapping the side PageIndicators, and an answer with missing
 * fields. The indicators are checked by drawing them on a Robolectric canvas and reading back each
 * oval's colour, so these tests rely on each dot being drawn as one oval, in order.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import alten.SDKMobile.widget.pagedview.PageIndicator;
import alten.SDKMobile.widget.pagedview.PagedView;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AltenAcceuilTest {

	/**
	 * Expected texts of the four pages in view order (title, headline, button label), compared
	 * whole with what Screens.texts returns for each page.
	 */
	private static final String[][] ENTRIES = {
			{ "Les Marées de septembre", "La bande-annonce du drame de la rentrée", "Voir la vidéo" },
			{ "Le cinéma breton s'affiche", "Notre dossier sur les films tournés en Bretagne", "Lire le dossier" },
			{ "Le Phare des oubliés", "Le teaser du thriller insulaire", "Voir la vidéo" },
			{ "Les tournages de l'été", "Où croiser une caméra en Ille-et-Vilaine", "Lire le dossier" } };

	@Before
	public void fresh() throws Exception {
		Screens.fresh();
	}

	private static AltenAcceuil open() throws Exception {
		return Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenAcceuil.class));
	}

	private static View page(AltenAcceuil home, int i) {
		return ((PagedView) home.findViewById(R.id.paged_view)).getChildAt(i);
	}

	@Test
	public void fourPagesFromTheCarouselAndASecondOpeningAsksNothing() throws Exception {
		AltenAcceuil home = open();
		// Page 0's button showing is how the test knows the carousel answer has been applied. At
		// that moment the posters are still loading.
		Screens.waitFor(() -> page(home, 0).findViewById(R.id.button).getVisibility() == View.VISIBLE);
		// posters: a spinner until the image cache has them
		assertEquals(View.VISIBLE, page(home, 0).findViewById(R.id.progress).getVisibility());
		assertEquals(View.INVISIBLE, page(home, 0).findViewById(R.id.imposter).getVisibility());
		// Each page must hold exactly its ENTRIES row. Its poster must end visible with a
		// drawable, with the spinner hidden.
		for (int i = 0; i < 4; i++) {
			final View page = page(home, i);
			assertEquals(Arrays.asList(ENTRIES[i]), Screens.texts(page));
			Screens.waitFor(() -> page.findViewById(R.id.imposter).getVisibility() == View.VISIBLE);
			assertNotNull(((ImageView) page.findViewById(R.id.imposter)).getDrawable());
			assertEquals(View.INVISIBLE, page.findViewById(R.id.progress).getVisibility());
		}

		AltenAcceuil again = open();
		// The second screen's lastrequest stays null, so it sends no request and still shows all
		// four pages.
		assertNull(ReflectionHelpers.getField(again, "lastrequest"));
		assertEquals(Arrays.asList(ENTRIES[3]), Screens.texts(page(again, 3)));
	}

	@Test
	public void swipesAndIndicatorsMovePagesAndLightTheirDot() throws Exception {
		AltenAcceuil home = open();
		PagedView pages = (PagedView) home.findViewById(R.id.paged_view);
		PageIndicator prev = (PageIndicator) home.findViewById(R.id.page_indicator_prev);
		PageIndicator next = (PageIndicator) home.findViewById(R.id.page_indicator_next);
		// On page 0 the middle indicator lights the first of four dots, prev lights none of its
		// three and next lights all three. The side indicators count pages: on page 1, prev lights
		// one and next lights two.
		assertDots(home, 0, "*ooo", "ooo", "***");

		// A drag from 80% to 20% of the width moves one page forward.
		swipe(pages, 0.8f, 0.2f);
		assertDots(home, 1, "o*oo", "*oo", "**o");
		// Two more taps on next go from page 2 to page 3; a third tap would have no page to go to.
		next.performClick();
		assertDots(home, 2, "oo*o", "**o", "*oo");
		next.performClick();
		next.performClick();
		assertDots(home, 3, "ooo*", "***", "ooo");
		// The backward swipe goes from page 3 to page 2, then prev goes to page 1.
		swipe(pages, 0.2f, 0.8f);
		prev.performClick();
		assertDots(home, 1, "o*oo", "*oo", "**o");
	}

	/** The page shown, and the dots the middle, left and right indicators light ('*'): the side ones count the pages on their side. */
	private static void assertDots(AltenAcceuil home, int page, String other, String prev, String next) {
		assertEquals(page, ((PagedView) home.findViewById(R.id.paged_view)).getCurrentPage());
		assertEquals(other, dots(home.findViewById(R.id.page_indicator_other)));
		assertEquals(prev, dots(home.findViewById(R.id.page_indicator_prev)));
		assertEquals(next, dots(home.findViewById(R.id.page_indicator_next)));
	}

	/** Colours of a lit dot: at rest, focused, pressed. */
	private static final List<Integer> LIT = Arrays.asList(0xFF1B3350, 0xFF2060C0, 0xFFC87010);

	/**
	 * Draws the indicator on a new Canvas and turns each drawn oval, in draw order, into '*' if
	 * its paint colour is one of LIT, else 'o'. For example, three ovals with only the second lit
	 * read "o*o".
	 */
	private static String dots(View indicator) {
		Canvas canvas = new Canvas();
		indicator.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < drawn.getOvalPaintHistoryCount(); i++)
			dots.append(LIT.contains(drawn.getDrawnOval(i).paint.getColor()) ? '*' : 'o');
		return dots.toString();
	}

	/**
	 * Sends a horizontal drag at mid-height, with from and to as fractions of the width. DOWN
	 * comes at from, five MOVEs follow 20 ms apart in equal steps, and UP comes at to, 120 ms
	 * after the start. With width 400, going 0.8 to 0.2 puts x at 320, then 272, 224, 176, 128,
	 * 80.
	 */
	private static void swipe(View view, float from, float to) throws Exception {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		int w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 5) * w, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to * w, y, 0));
		// Runs the screen for 500 ms so the page change has settled before the caller reads the
		// dots.
		Screens.run(500);
	}

	@Test
	public void aCarouselAnswerMissingAFieldGivesPagesWithNoEntry() throws Exception {
		// With the server stopped, the answer handed to onRetrieveRequest below is the one under
		// test.
		server.StandInServer.stop();
		AltenAcceuil home = open();
		// The answer has one slide with two sections. The second section has a title only, with no
		// headline, picture or link.
		home.onRetrieveRequest("{'carousel':{'slide':[{'section':[{'title':{'$':'Un'},'headline':{'$':'Deux'},'picture':{'href':'http://images.allocine.fr/c1.png'},"
				+ "'link':{'scheme':'video','code':'6001','name':'Voir'}},{'title':{'$':'Sans chapeau'}}]}]}}");
		Screens.run(200);
		// The incomplete answer leaves the static list null, and none of the four pages shows its
		// button.
		assertNull(AltenAcceuil.list);
		for (int i = 0; i < 4; i++)
			assertEquals(View.INVISIBLE, page(home, i).findViewById(R.id.button).getVisibility());
	}
}
