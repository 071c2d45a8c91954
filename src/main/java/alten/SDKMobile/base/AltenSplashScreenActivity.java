/*
 * Shows the frames of an animation drawable one at a time as a slideshow, with a fade between
 * frames, and then finishes the activity. onResume schedules one step runnable after the current
 * frame's duration. Each step fades out, and when the fade ends it either finishes or shows the
 * next frame and reschedules itself. Past the last frame it finishes only if CAN_GO_TO_NEXT_VIEW
 * is set; otherwise it restarts from frame 0.
 */
package alten.SDKMobile.base;

import alten.SDKMobile.R;
import alten.SDKMobile.base.utils.AltenLog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AltenSplashScreenActivity extends AltenActivity {

	/** The Constant RESSOURCES_IMAGES. */
	private final static int RESSOURCES_IMAGES =R.drawable.base_splashimages;

	final Handler handlerdiapo = new Handler ();
	private Runnable runnablediapo  ;
	/**
	 * Index of the next frame to show. It is static, so every instance of this activity shares it.
	 */
	private static int indexframe;
	/**
	 * Instantiates a new alten splash screen activity.
	 */
	public AltenSplashScreenActivity() {
		super();
	}

	/** The can go to next view. */
	public static boolean CAN_GO_TO_NEXT_VIEW=true;
	
	private AnimationDrawable frameAnimation;

	/**
	 * Set once the slideshow has wrapped to frame 0, so the next step finishes as soon as
	 * CAN_GO_TO_NEXT_VIEW allows.
	 */
	private boolean loop;
	
	/**
	 * On create.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frame 0 is already on screen as the background, so the first step moves on to frame 1.
		indexframe = 1;
		loop=false;
		loadLayout();
	}
	
	/**
	 * On create request.
	 */
	@Override
	public void onCreateRequest() {
		
		
	}

	/**
	 * This method decides which are the layouts to inflate.
	 */
	public void loadLayout() {
		setContentView(R.layout.base_splashlayoutfill);
		final ImageView splashImageView = (ImageView) findViewById( R.id.SplashImageView);
		splashImageView.setBackgroundResource(RESSOURCES_IMAGES);
		// Throws ClassCastException unless the background resource is an animation drawable.
		final AnimationDrawable frameAnimation =(AnimationDrawable) splashImageView.getBackground();
		final Animation fadein = AnimationUtils.loadAnimation(this, R.anim.base_fadein);
		final Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.base_fadeout);
		this.frameAnimation = frameAnimation;
		runnablediapo = new Runnable() {
			public void run() {
							splashImageView.post(new Runnable() {
	 	                    public void run() {
	 	                    	frameAnimation.stop();
		 						fadeout.setAnimationListener(new Animation.AnimationListener() {
		 							
		 							public void onAnimationStart(Animation animation) {
		 								
		 							}
		 							
		 							public void onAnimationRepeat(Animation animation) {
		 								
		 							}
		 							
		 							public void onAnimationEnd(Animation animation) {
		 								// With 3 frames, steps show frames 1 and 2, and the third
		 								// step finds indexframe at 3 and ends or wraps here.
		 								if(indexframe >=frameAnimation.getNumberOfFrames()){
		 				 					if(CAN_GO_TO_NEXT_VIEW){
		 										finishrunnable();
		 										return;
		 									}
		 				 					indexframe = 0;
		 				 					loop = true;
		 				 				}
		 								if(loop && CAN_GO_TO_NEXT_VIEW){
		 									finishrunnable();
		 								}else{
		 									// The post below runs after indexframe++ on the next
		 									// line, so the frame to show is captured first.
		 									final int index = indexframe;
		 									AltenLog.i("tag", "messagerefresh"+index+" "+ frameAnimation.getNumberOfFrames());
		 									splashImageView.post(new Runnable() {
		 					 	                    public void run() {
		 										splashImageView.startAnimation(fadein);
		 								    	frameAnimation.start();
		 	 					      		    frameAnimation.selectDrawable(index);
		 	 					      		AltenLog.i("tag", "messagerefresh"+index+" "+ frameAnimation.getNumberOfFrames());
		 					 	                    }
		 									});
		 									AltenLog.i("tag", "message delay "+frameAnimation.getDuration(AltenSplashScreenActivity.indexframe));
		 									// Waits for the shown frame's own duration before the
		 									// next step.
		 									handlerdiapo.postDelayed(runnablediapo, frameAnimation.getDuration(AltenSplashScreenActivity.indexframe));
		 									indexframe++;
		 								}
		 							}
		 							
		 							// Resets the static state so the next splash starts again from
		 							// frame 1.
		 							private void finishrunnable() {
		 								indexframe=1;
		 								loop = false;
		 								splashImageView.setVisibility(View.GONE);
		 								launchActivityAfter();
		 							}
		 						});
		 						splashImageView.startAnimation(fadeout);
	 	                    }
	 	                });
			}
		};
	}
	/**
	 * Finishes the splash screen.
	 */
	public void launchActivityAfter() {
		// Drops any pending step so nothing runs after finish.
		handlerdiapo.removeCallbacks(runnablediapo);
		finish();
	}
	
	 

	  
	  protected void onResume() 
	  { 
	     
	    
		  super.onResume();
		  AltenLog.i("tag", "message delay "+frameAnimation.getDuration(indexframe-1));
			// Re-schedules the step that onPause removed, so at most one step is pending at a
			// time: a fade that ended during the pause may have posted one already.
			handlerdiapo.removeCallbacks(runnablediapo);
			handlerdiapo.postDelayed(runnablediapo, frameAnimation.getDuration(indexframe-1));
	  } 
	  
	  protected void onPause() { 
	    super.onPause(); 
	    // Cancels the pending step; onResume reschedules it.
	    handlerdiapo.removeCallbacks(runnablediapo);
	  } 

	/**
	 * Request finished do not use.
	 */
	public void onFinishRequest() {
		
	}
}
