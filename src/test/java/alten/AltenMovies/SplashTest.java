/*
 * Tests the launcher splash. With the server up, the splash waits for the carousel answer, fills
 * AltenAcceuil.list and starts MoviesOldGroup, whose current tab is the now-showing list. With the
 * server stopped, it keeps cycling its two frames, fading between them, and shows a dialog whose
 * button closes it. Screens.fresh runs before each test and restarts the server, clears the
 * request cache and nulls the static list, so each test begins as a first start.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void fresh() throws Exception {
		Screens.fresh();
	}

	@Test
	public void launcherWaitsForTheCarouselThenOpensMoviesOldGroupOnNowShowing() throws Exception {
		Splash splash = Jobs.start(Jobs.launcher());
		// Moves the main looper on in 20 ms steps until the splash starts another activity, and
		// fails after 20 seconds.
		Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// the splash left once the stand-in had answered its carousel request
		assertEquals(4, AltenAcceuil.list.size());
		assertEquals("Les Marées de septembre", AltenAcceuil.list.get(0).getTitle());
		assertTrue(splash.isFinishing());

		MoviesOldGroup group = Jobs.start(shadowOf(splash).getNextStartedActivity());
		Activity tab = group.getLocalActivityManager().getCurrentActivity();
		assertEquals(AltenListMovie.class, tab.getClass());
		assertEquals("c", tab.getIntent().getStringExtra("cinema"));
		Screens.waitFor(() -> Screens.texts(group.getWindow().getDecorView()).contains("Les Marées de septembre"));
		List<String> shown = Screens.texts(group.getWindow().getDecorView());
		assertEquals(Arrays.asList("Au cinéma", "Film", "L'Horizon des abeilles", "Margaux Le Guen"), shown.subList(0, 4));
	}

	@Test
	public void withNoAnswerFramesFadeOnAndTheDialogButtonClosesTheSplash() throws Exception {
		// Stopped after fresh, so the carousel request never gets an answer.
		server.StandInServer.stop();
		Splash splash = Jobs.start(Jobs.launcher());
		ImageView image = (ImageView) splash.findViewById(R.id.SplashImageView);
		AnimationDrawable frames = (AnimationDrawable) image.getBackground();

		List<Integer> shown = new ArrayList<Integer>();
		long end = SystemClock.uptimeMillis() + 5000;
		while (SystemClock.uptimeMillis() < end) {
			int frame = frames.getCurrent() == frames.getFrame(0) ? 0 : 1;
			// A frame is recorded only when it differs from the last one, so the list holds the
			// order of changes, not one sample per 100 ms.
			if (shown.isEmpty() || shown.get(shown.size() - 1) != frame)
				shown.add(frame);
			Screens.run(100);
		}
		// frame after frame, then over again, as the carousel never came
		assertEquals(Arrays.asList(0, 1, 0), shown);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// each change: the image fades out, then in with the next frame
		List<Animation> fades = shadowOf(image).getAnimations();
		// Two changes (0 to 1, then 1 to 0), each a fade-out followed by a fade-in, make four
		// animations.
		assertEquals(4, fades.size());
		assertEquals(0f, alphaAtEnd(fades.get(0)), 0);
		assertEquals(1f, alphaAtEnd(fades.get(1)), 0);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper for one 20 ms step after the click before the checks.
		Screens.run(20);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	private static float alphaAtEnd(Animation fade) {
		Transformation t = new Transformation();
		// Evaluates the animation at its start time plus its duration, which gives its final
		// alpha: 0 for a fade-out, 1 for a fade-in.
		fade.getTransformation(fade.getStartTime() + fade.getDuration(), t);
		return t.getAlpha();
	}
}
