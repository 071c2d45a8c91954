/*
 * Sets up the entry animation for a ListView's rows. Each row fades in over 100 ms while sliding
 * down over 200 ms from one row-height above its place.
 */
package alten.AltenMovies;

import android.content.Context;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class AltenListAnimation {

	private static LayoutAnimationController controller;
	private static final Handler timer = new Handler();
	
	public static void launchlistanimation(ListView list, Context ctx)
	{
		
		AnimationSet set = new AnimationSet(true);

		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
		);
		animation.setDuration(200);
		set.addAnimation(animation);

		
		// The delay of 0.5 is a fraction of the set's 200 ms, so each row starts 100 ms after the
		// previous one and the rows appear one after another.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		
		list.setLayoutAnimation(controller);
	}
	
}
