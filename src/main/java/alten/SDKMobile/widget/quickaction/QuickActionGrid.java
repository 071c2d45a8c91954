/*
 * Lays the popup's actions out as a grid. The constructor inflates the grid layout as the popup
 * content. Each time show is called, populateQuickActions sets a fresh adapter over the action
 * list, along with a click listener. Each cell is a TextView with the icon drawn above the title.
 */
package alten.SDKMobile.widget.quickaction;

import alten.SDKMobile.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * QuickActionWidget laying its actions out in a grid, icon above title. A click on an action
 * closes the popup and calls that action's listener.
 */
public class QuickActionGrid extends QuickActionWidget
{
	private GridView	mGridView;

	public QuickActionGrid(Context context)
	{
		super(context);
		setContentView(LayoutInflater.from(context).inflate(R.layout.widget_gd_quick_action_grid, null));
		mGridView = (GridView) getContentView().findViewById(R.id.gdi_grid);
	}

	@Override
	protected void populateQuickActions(final ArrayList<QuickAction> quickActions)
	{
		mGridView.setAdapter(new BaseAdapter()
		{
			public int getCount()
			{
				return quickActions.size();
			}

			public Object getItem(int position)
			{
				return quickActions.get(position);
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View view, ViewGroup parent)
			{
				// A recycled cell is reused, and a new one is inflated only when there is none.
				// The cast means the item layout's root must be a TextView.
				TextView textView = (TextView) view;
				if (textView == null)
				{
					textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.widget_gd_quick_action_grid_item, mGridView, false);
				}
				QuickAction action = quickActions.get(position);
				textView.setText(action.mTitle);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
				return textView;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// The popup closes first, then the clicked action's listener is called with this
				// widget.
				dismiss();
				quickActions.get(position).mListener.onQuickActionClicked(QuickActionGrid.this);
			}
		});
	}
}
