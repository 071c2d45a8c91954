/*
 * Follows the home carousel's page buttons into the screens they start. Page 0 starts TempVideo,
 * which either hands an mp4 to a player or finishes with a toast. Page 1 starts DetailFeature,
 * which shows a feature as HTML in a WebView. The last test saves and restores DetailFeature's
 * state with its static code cleared, so the restored screen must get the code from that saved
 * state.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.widget.pagedview.PagedView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarouselButtonTest {

	@Before
	public void fresh() throws Exception {
		Screens.fresh();
	}

	/** Opens the home screen and taps the button of one of its pages: the screen it starts. */
	private static Intent tap(int page) throws Exception {
		// The tap's intent is read back from the shadow rather than run, so each caller decides
		// whether to start it.
		AltenAcceuil home = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenAcceuil.class));
		View button = ((PagedView) home.findViewById(R.id.paged_view)).getChildAt(page).findViewById(R.id.button);
		Screens.waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void videoEntryHandsItsFirstMp4RenditionToAVideoPlayer() throws Exception {
		Intent intent = tap(0);
		assertEquals(TempVideo.class.getName(), intent.getComponent().getClassName());
		TempVideo video = Jobs.start(intent);
		// TempVideo finishes itself once it has handed the video on, so waiting for the finish
		// waits for its whole work.
		Screens.waitFor(() -> video.isFinishing());
		Intent player = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/mp4", player.getType());
		// Of code 6001's renditions, the first mp4 one is the address given to the player, typed
		// video/mp4.
		assertEquals(Uri.parse("http://videos.allocine.fr/medias/v6001_1500.mp4"), player.getData());
	}

	@Test
	public void videoWithNoMp4RenditionIsUnavailable() throws Exception {
		// TempVideo takes the video code from this static field, so setting it before starting
		// replaces the carousel tap.
		TempVideo.code = "6006";
		TempVideo video = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), TempVideo.class));
		Screens.waitFor(() -> video.isFinishing());
		// With no mp4 rendition the screen only toasts and starts nothing.
		assertEquals("Video indisponible", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(video).getNextStartedActivity());
	}

	@Test
	public void featureEntryShowsTheFeatureWithoutItsLinks() throws Exception {
		Intent intent = tap(1);
		assertEquals(DetailFeature.class.getName(), intent.getComponent().getClassName());
		DetailFeature feature = Jobs.start(intent);
		// The spinner going invisible marks the feature answer as applied.
		Screens.waitFor(() -> feature.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
		assertEquals("Le cinéma breton s'affiche", ((TextView) feature.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) feature.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<i>Notre dossier sur les films tournés entre Rennes et Brest cette année.<br/><br/></i>"));
		assertTrue(html.contains("<b>Des ports et des phares</b><p>Des <b>Marées de septembre</b> au"));
		assertTrue(html.contains("<b>Et demain ?</b>"));
		// Every opening and closing anchor tag of the feature's body is dropped, while its italic
		// and bold markup stays.
		assertFalse(html.contains("<a") || html.contains("</a"));
	}

	@Test
	public void featureComesBackWhenTheScreenIsRecreatedAfterItsProcessWasKilled() throws Exception {
		// The code is set only while the first screen is built and its state is saved into the
		// bundle. It is cleared before the second build, so the title can only come from that
		// bundle.
		DetailFeature.code = "5001";
		Bundle state = new Bundle();
		Robolectric.buildActivity(DetailFeature.class).setup().saveInstanceState(state);
		DetailFeature.code = null;
		DetailFeature feature = Robolectric.buildActivity(DetailFeature.class).setup(state).get();
		Screens.waitFor(() -> feature.findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
		assertEquals("Le cinéma breton s'affiche", Screens.text(feature, R.id.title));
	}
}
