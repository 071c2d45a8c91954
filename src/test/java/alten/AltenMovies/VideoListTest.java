/*
 * Tests AltenListVideo, the video list reached from a movie's trailer button, after
 * Screens.online. The static AltenListVideo.listvideo is the screen's input, and the list fills in
 * pages as its loading row asks for more. A row click hands the video file to a player through an
 * ACTION_VIEW intent with the video/mp4 type. An empty input list makes the screen finish at once.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	/**
	 * Text of the loading row once nothing is left to fetch.
	 */
	static final String END = "Pas d'informations supplémentaires";

	@Before
	public void online() throws Exception {
		Screens.online();
	}

	@Test
	public void theMovieVideosAreListedAndARowHandsItsFileToAPlayer() throws Exception {
		AltenDetailMovie movie = DetailMovieTest.open(DetailMovieTest.row("1001"));
		movie.findViewById(R.id.buttonba).performClick();
		AltenListVideo a = Screens.next(movie);
		assertEquals("Vidéos de Les Marées de septembre", Screens.title(a));
		final ListView list = a.getListView();
		// The last row shows END only after every page has loaded.
		Jobs.waitFor(() -> Screens.column(list, R.id.tloading).equals(Arrays.asList(END)));
		assertEquals(Arrays.asList("Les Marées de septembre - Bande-annonce"), Screens.column(list, R.id.tname));
		assertEquals(Arrays.asList("Bande-annonce"), Screens.column(list, R.id.ttype));
		assertEquals(Arrays.asList("Vues 12840 fois"), Screens.column(list, R.id.tview));

		Screens.rows(list).get(0).performClick();
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("http://videos.allocine.fr/medias/v6001_1500.mp4", player.getDataString());
		assertEquals("video/mp4", player.getType());
	}

	@Test
	public void mediaAreAskedSixAtATimeAndThoseWithoutAnMp4AreDropped() throws Exception {
		AltenListVideo.listvideo = new ArrayList<Video>();
		// Eight codes, with 6001 and 6004 each given twice; 6006 has no mp4 and must be dropped.
		String[] codes = { "6001", "6006", "6004", "6007", "6010", "6011", "6001", "6004" };
		for (int i = 0; i < codes.length; i++)
			AltenListVideo.listvideo.add(new Video(codes[i], "v" + codes[i], "http://images.allocine.fr/medias/videos/p" + i + ".png", "1", "t", ""));
		AltenListVideo a = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenListVideo.class).putExtra("name", "x"));
		final ListView list = a.getListView();
		// the first six with a rendition, then the loading row asks for the rest
		Jobs.waitFor(() -> a.i == 6);
		List<String> first = new ArrayList<String>();
		for (int i = 0; i < 6; i++)
			first.add(AltenListVideo.listvideo.get(i).getCode());
		assertEquals(Arrays.asList("6001", "6004", "6007", "6010", "6011", "6001"), first);
		assertEquals(6, Screens.column(list, R.id.tname).size());
		Jobs.waitFor(() -> Screens.column(list, R.id.tloading).equals(Arrays.asList(END)));
		// After the second page there are seven rows in input order, and each repeated code keeps
		// its own row.
		assertEquals(Arrays.asList("v6001", "v6004", "v6007", "v6010", "v6011", "v6001", "v6004"), Screens.column(list, R.id.tname));
		// Index 7 is the loading row, whose progress view is hidden once nothing is left.
		assertEquals(View.INVISIBLE, Screens.rows(list).get(7).findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void withoutVideosTheScreenCloses() throws Exception {
		AltenListVideo.listvideo = new ArrayList<Video>();
		AltenListVideo a = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenListVideo.class).putExtra("name", "x"));
		// An empty listvideo makes the screen finish during creation.
		assertTrue(a.isFinishing());
	}
}
