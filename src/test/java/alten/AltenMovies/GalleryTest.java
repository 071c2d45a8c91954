/*
 * Drives the picture path of a movie in Robolectric: the detail screen for movie 1002 leads
 * through its button to a grid of two thumbnails, and a tap on the second opens the full-size
 * gallery at that picture with its caption. Screens.online runs before each test. The gallery's
 * URLs are read from MyGallery.limageid, a static list.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Before
	public void online() throws Exception {
		Screens.online();
	}

	@Test
	public void theMoviePicturesOpenFullSizeAtTheTappedOneWithItsDescription() throws Exception {
		AltenDetailMovie movie = DetailMovieTest.open(DetailMovieTest.row("1002"));
		movie.findViewById(R.id.button).performClick();
		AltenGallery grid = Screens.next(movie);
		assertEquals("Images du film", Screens.title(grid));
		GridView g = (GridView) grid.findViewById(R.id.gridview);
		List<View> cells = Screens.rows(g);
		assertEquals(2, cells.size());

		// Position 1 with id 1 is the second thumbnail, so the full gallery has to open with its
		// selection at 1 and not at 0.
		g.performItemClick(cells.get(1), 1, 1);
		final MyGallery full = Screens.next(grid);
		// each picture without its own "/c_80_80" thumbnail suffix
		assertEquals("http://images.allocine.fr/medias/photos/i6005.png", MyGallery.limageid.get(0).getUrl());
		assertEquals("http://images.allocine.fr/medias/photos/tournage/i6031.png", MyGallery.limageid.get(1).getUrl());

		final PictureGallery pictures = (PictureGallery) full.findViewById(R.id.picturegallery);
		assertEquals(1, pictures.getSelectedItemPosition());
		View shown = layout(pictures);
		assertEquals("Nora sur la lande", ((TextView) shown.findViewById(R.id.texte)).getText().toString());
		// The progress view of the shown cell stops being VISIBLE once the picture has loaded, so
		// the test waits for that. The layout is redone on each poll before the cell is read.
		Jobs.waitFor(() -> layout(pictures).findViewById(R.id.progress).getVisibility() != View.VISIBLE);
	}

	/**
	 * An adapter view only gets its child views in a layout pass, so without an exact measure and
	 * layout at 480 by 800, getSelectedView would have no cell to return.
	 */
	private static View layout(PictureGallery g) {
		g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 480, 800);
		return g.getSelectedView();
	}
}
