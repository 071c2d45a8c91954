package alten.SDKMobile.widget.tabbar;

import alten.SDKMobile.R;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen made of tabs: each tab's activity is shown above a bottom bar that scrolls sideways when
 * the tabs do not fit. Tabs are added with addTab, then commit() builds the bar and shows the
 * first tab. Tab icons are images in res/raw.
 */
public class ScrollableTabActivity extends ActivityGroup
{
	/** Tab backgrounds a shade number stands for. */
	private static final int[]	SHADES			= { R.drawable.widget_bottombar, R.drawable.widget_bottom_bar_highlight };

	private ArrayList<String>	titles			= new ArrayList<String>();
	private ArrayList<Integer>	icons			= new ArrayList<Integer>();
	private ArrayList<Intent>	intents			= new ArrayList<Intent>();
	private int					normalShade		= 0;
	private int					selectedShade	= 1;

	private FrameLayout			contentView;
	private LinearLayout		bottomMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_customslidingtabhost);
		contentView = (FrameLayout) findViewById(R.id.contentViewLayout);
		bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);
	}

	public void addTab(String title, int rawIcon, Intent intent)
	{
		titles.add(title);
		icons.add(rawIcon);
		intents.add(intent);
	}

	/** Shades of a tab at rest and of the tab shown. */
	public void setDefaultShade(int normal, int selected)
	{
		normalShade = normal;
		selectedShade = selected;
	}

	public void commit()
	{
		bottomMenu.removeAllViews();
		int minWidth = (int) (80 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++)
		{
			TextView tab = new TextView(this);
			tab.setText(titles.get(i));
			tab.setTextColor(Color.WHITE);
			tab.setTextSize(12);
			tab.setGravity(Gravity.CENTER);
			tab.setMinWidth(minWidth);
			tab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeStream(getResources().openRawResource(icons.get(i)))), null, null);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showTab(index);
				}
			});
			bottomMenu.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		showTab(0);
	}

	private void showTab(int index)
	{
		View view = getLocalActivityManager().startActivity("tab" + index, intents.get(index)).getDecorView();
		contentView.removeAllViews();
		contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < bottomMenu.getChildCount(); i++)
		{
			bottomMenu.getChildAt(i).setBackgroundResource(SHADES[i == index ? selectedShade : normalShade]);
		}
	}
}
