/*
 * Pages the adapter's views horizontally. fillPages keeps one child per adapter item, reusing the
 * existing children, and runs again on every adapter notification. onMeasure gives each child the
 * full width, and onLayout puts child i at x = i × width, so the scroll position decides which
 * page is visible. Once a touch moves past the touch slop it is taken from the children and drags
 * the scroll. On release, snapToPage picks the target page and starts a Scroller, which
 * computeScroll advances frame by frame. mCurrentPage is the shared state, and the listener hears
 * about page changes and the start and end of drags.
 */
package alten.SDKMobile.widget.pagedview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows the pages of a PagedAdapter side by side, one screen wide each. A horizontal swipe moves
 * to the next or previous page (a fast fling or more than half a page), otherwise the view
 * settles back on the current page.
 */
public class PagedView extends ViewGroup
{

	public interface OnPagedViewChangeListener
	{
		void onPageChanged(PagedView pagedView, int previousPage, int newPage);

		void onStartTracking(PagedView pagedView);

		void onStopTracking(PagedView pagedView);
	}

	/**
	 * The length of the snap animation, in milliseconds.
	 */
	private static final int		SNAP_DURATION	= 400;

	private PagedAdapter			mAdapter;
	private OnPagedViewChangeListener mListener;
	private int						mCurrentPage;

	private Scroller				mScroller;
	private VelocityTracker			mVelocityTracker;
	private int						mTouchSlop;
	private int						mMinimumVelocity;
	private boolean					mIsBeingDragged;
	private float					mDownX;
	private float					mLastX;

	private final DataSetObserver	mObserver		= new DataSetObserver()
													{
														@Override
														public void onChanged()
														{
															fillPages();
														}

														@Override
														public void onInvalidated()
														{
															fillPages();
														}
													};

	public PagedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		mMinimumVelocity = conf.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(PagedAdapter adapter)
	{
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A new adapter always starts at page 0. The old children are removed so none of them is
		// offered to the new adapter as a reusable view.
		mCurrentPage = 0;
		removeAllViews();
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mObserver);
			fillPages();
		}
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener)
	{
		mListener = listener;
	}

	public int getCurrentPage()
	{
		return mCurrentPage;
	}

	public void smoothScrollToNext()
	{
		snapToPage(mCurrentPage + 1);
	}

	public void smoothScrollToPrevious()
	{
		snapToPage(mCurrentPage - 1);
	}

	/** Asks the adapter for every page again, handing it the page views already there. */
	private void fillPages()
	{
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++)
		{
			// The child already at index i is offered to the adapter as its convertView.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View page = mAdapter.getView(i, old, this);
			// If the adapter returned a different view, the new one replaces the old one at the
			// same index.
			if (page != old)
			{
				if (old != null)
				{
					removeViewAt(i);
				}
				addView(page, i);
			}
		}
		// Leftover children are removed when the count shrinks, e.g. going from 5 to 3 removes
		// index 3 twice.
		while (getChildCount() > count)
		{
			removeViewAt(count);
		}
		// This keeps the current page in range, and a count of 0 gives page 0.
		if (mCurrentPage >= count)
		{
			mCurrentPage = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	private void snapToPage(int page)
	{
		// A target out of range settles back on the current page, so asking for the next page on
		// the last page only re-centres it.
		if (page < 0 || page >= getChildCount())
		{
			page = mCurrentPage;
		}
		// The distance from the current scroll to the page's left edge, e.g. width 480, page 2 and
		// scrollX 700 give dx = 960 − 700 = 260.
		int dx = page * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		invalidate();
		// The listener hears about the change when the snap starts, not when the animation ends.
		if (page != mCurrentPage)
		{
			int previous = mCurrentPage;
			mCurrentPage = page;
			if (mListener != null)
			{
				mListener.onPageChanged(this, previous, page);
			}
		}
	}

	@Override
	public void computeScroll()
	{
		// While the Scroller is running, each draw moves the scroll one step and asks for another
		// frame.
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The first pass finds the tallest page. The second pass forces every page to that
		// resolved height.
		int height = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height = resolveSize(height, heightMeasureSpec);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// The scroll jumps to the current page only when no snap is running, so a layout does not
		// cut off an animation.
		if (mScroller.isFinished())
		{
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				// A touch during a snap catches the moving page: the animation stops and a drag
				// starts at once.
				mIsBeingDragged = !mScroller.isFinished();
				if (mIsBeingDragged)
				{
					mScroller.abortAnimation();
					startTracking();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag starts only after the finger moves more than the touch slop, so taps
				// still reach the pages.
				if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop)
				{
					mIsBeingDragged = true;
					mLastX = ev.getX();
					startTracking();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture away from the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished())
				{
					mScroller.abortAnimation();
				}
				mDownX = mLastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop)
				{
					mIsBeingDragged = true;
					startTracking();
				}
				if (mIsBeingDragged)
				{
					// Content moves opposite to the finger and is kept between page 0 and the last
					// page, e.g. a finger moving 30 px left adds 30 to scrollX.
					int max = Math.max(0, (getChildCount() - 1) * getWidth());
					int x = getScrollX() + (int) (mLastX - ev.getX());
					scrollTo(Math.max(0, Math.min(max, x)), 0);
				}
				mLastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged)
				{
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					// A fling on ACTION_UP faster than the minimum velocity goes one page in the
					// swipe's direction. Otherwise the nearest page wins, e.g. width 480 and
					// scrollX 250 give (250 + 240) / 480 = page 1.
					int page;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && velocity > mMinimumVelocity)
						page = mCurrentPage - 1;
					else if (ev.getActionMasked() == MotionEvent.ACTION_UP && velocity < -mMinimumVelocity)
						page = mCurrentPage + 1;
					else
						page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
					// Pages out of range, such as a fling past the last page, are handled by
					// snapToPage.
					snapToPage(page);
					mIsBeingDragged = false;
					if (mListener != null)
					{
						mListener.onStopTracking(this);
					}
				}
				// Each gesture gets its own tracker, released at up or cancel.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		// The event is always consumed so that the move and up events keep arriving.
		return true;
	}

	private void startTracking()
	{
		if (mListener != null)
		{
			mListener.onStartTracking(this);
		}
	}
}
