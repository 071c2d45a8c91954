package alten.AltenMovies;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Full-screen picture gallery of MyGallery (layout mygallery).
 */
@SuppressWarnings("deprecation")
public class PictureGallery extends Gallery {

	public PictureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
