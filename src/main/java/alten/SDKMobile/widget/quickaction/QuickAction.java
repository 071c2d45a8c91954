package alten.SDKMobile.widget.quickaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An entry of a QuickActionWidget: an icon, a title and what a click on it does.
 */
public class QuickAction
{
	Drawable											mDrawable;
	CharSequence										mTitle;
	QuickActionWidget.OnQuickActionClickListener		mListener;

	public QuickAction(Context ctx, int drawableId, CharSequence title, QuickActionWidget.OnQuickActionClickListener listener)
	{
		mDrawable = ctx.getResources().getDrawable(drawableId);
		mTitle = title;
		mListener = listener;
	}
}
