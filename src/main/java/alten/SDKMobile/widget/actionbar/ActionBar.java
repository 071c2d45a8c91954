package alten.SDKMobile.widget.actionbar;

import alten.SDKMobile.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bar at the top of a screen: a home button on the left, a title, and action buttons on the
 * right. A click on a button calls its action's performAction.
 * The title can also come from the layout (attribute title).
 */
public class ActionBar extends RelativeLayout implements OnClickListener
{

	/**
	 * A button of the bar: its icon and what a click does.
	 */
	public interface Action
	{
		int getDrawable();

		void performAction(View view);
	}

	private LayoutInflater	mInflater;
	private View			mLogoView;
	private View			mHomeLayout;
	private ImageButton		mHomeBtn;
	private TextView		mTitleView;
	private LinearLayout	mActionsView;

	public ActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		setBackgroundResource(R.drawable.widget_actionbar_background);
		mInflater.inflate(R.layout.widget_actionbar, this);

		mLogoView = findViewById(R.id.actionbar_home_logo);
		mHomeLayout = findViewById(R.id.actionbar_home_bg);
		mHomeBtn = (ImageButton) findViewById(R.id.actionbar_home_btn);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		mActionsView = (LinearLayout) findViewById(R.id.actionbar_actions);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		CharSequence title = a.getString(R.styleable.ActionBar_title);
		if (title != null)
		{
			setTitle(title);
		}
		a.recycle();
	}

	/** The home button replaces the logo. */
	public void setHomeAction(Action action)
	{
		mHomeBtn.setOnClickListener(this);
		mHomeBtn.setTag(action);
		mHomeBtn.setImageResource(action.getDrawable());
		mLogoView.setVisibility(View.GONE);
		mHomeLayout.setVisibility(View.VISIBLE);
	}

	public void setTitle(CharSequence title)
	{
		mTitleView.setText(title);
	}

	/** Adds a button after those already there. */
	public void addAction(Action action)
	{
		View view = mInflater.inflate(R.layout.widget_actionbar_item, mActionsView, false);
		ImageButton button = (ImageButton) view.findViewById(R.id.actionbar_item);
		button.setImageResource(action.getDrawable());
		button.setTag(action);
		button.setOnClickListener(this);
		view.setTag(action);
		mActionsView.addView(view);
	}

	/** Removes the button of this action, if the bar shows it. */
	public void removeAction(Action action)
	{
		for (int i = 0; i < mActionsView.getChildCount(); i++)
		{
			if (mActionsView.getChildAt(i).getTag() == action)
			{
				mActionsView.removeViewAt(i);
				return;
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		Object tag = view.getTag();
		if (tag instanceof Action)
		{
			((Action) tag).performAction(view);
		}
	}
}
