package alten.SDKMobile.widget.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Popup of QuickActions shown next to a view: below it, or above it when there is no room
 * below. A touch outside closes it.
 */
public abstract class QuickActionWidget extends PopupWindow
{

	public interface OnQuickActionClickListener
	{
		void onQuickActionClicked(QuickActionWidget widget);
	}

	protected Context					mContext;
	protected ArrayList<QuickAction>	mQuickActions	= new ArrayList<QuickAction>();

	public QuickActionWidget(Context context)
	{
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addQuickAction(QuickAction action)
	{
		mQuickActions.add(action);
	}

	/** Puts the actions in the content view before it is shown. */
	protected abstract void populateQuickActions(ArrayList<QuickAction> quickActions);

	public void show(View anchor)
	{
		populateQuickActions(mQuickActions);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		View content = getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = content.getMeasuredHeight();

		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		int y = loc[1] + anchor.getHeight();
		if (y + height > dm.heightPixels)
		{
			y = loc[1] - height;
		}
		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
	}
}
