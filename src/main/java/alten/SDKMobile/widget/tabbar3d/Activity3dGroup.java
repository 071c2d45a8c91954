package alten.SDKMobile.widget.tabbar3d;

import alten.SDKMobile.R;

import android.app.ActivityGroup;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen made of tabs, with a bar of tabs at the bottom. Tabs are added (addTab) before
 * super.onCreate, which builds the bar and shows the first tab. On a tab switch the new tab's
 * activity turns in like a page around the vertical axis (flaganim).
 */
public class Activity3dGroup extends ActivityGroup
{
	private static final int	TURN_DURATION	= 500;

	private ArrayList<Menu>		menus			= new ArrayList<Menu>();
	private int					current;

	private View				flag;
	private FrameLayout			contentView;
	private LinearLayout		bottomMenu;

	public void removeAllTab()
	{
		menus.clear();
	}

	public void addTab(Menu menu)
	{
		menus.add(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_tabbar3d);
		flag = findViewById(R.id.flaganim);
		contentView = (FrameLayout) findViewById(R.id.contentViewLayout);
		bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);
		flag.setCameraDistance(3000 * getResources().getDisplayMetrics().density);

		for (int i = 0; i < menus.size(); i++)
		{
			Menu menu = menus.get(i);
			TextView tab = new TextView(this);
			tab.setText(menu.getTitle());
			tab.setTextColor(Color.WHITE);
			tab.setTextSize(10);
			tab.setSingleLine();
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setGravity(Gravity.CENTER);
			tab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeStream(getResources().openRawResource(menu.getRawIcon()))), null, null);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (index != current)
					{
						// the new tab turns in from edge-on, from the side of its button
						flag.setRotationY(index > current ? -90 : 90);
						showTab(index);
						flag.animate().rotationY(0).setDuration(TURN_DURATION).setInterpolator(new DecelerateInterpolator());
					}
				}
			});
			bottomMenu.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		showTab(0);
	}

	private void showTab(int index)
	{
		current = index;
		View view = getLocalActivityManager().startActivity("tab" + index, menus.get(index).getIntent()).getDecorView();
		contentView.removeAllViews();
		contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < bottomMenu.getChildCount(); i++)
		{
			bottomMenu.getChildAt(i).setBackgroundResource(i == index ? R.drawable.widget_bottom_bar_highlight : 0);
		}
	}
}
