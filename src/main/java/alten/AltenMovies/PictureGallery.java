package alten.AltenMovies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Full-screen picture gallery of MyGallery: a swipe moves one picture only.
 */
@SuppressWarnings("deprecation")
public class PictureGallery extends Gallery {

	public PictureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		return true;
	}
}
