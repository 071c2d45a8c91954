/*
 * Draws a row of page dots with a single drawable, which is sized and drawn once per dot. The
 * constructor reads the attributes and falls back to defaults for any that are missing. onMeasure
 * asks for the width of all dots plus padding. onDraw places the row inside the padded area by
 * gravity and gives lit dots the selected state. setDotCount triggers a new layout, while
 * setActiveDot only triggers a redraw.
 */
package alten.SDKMobile.widget.pagedview;

import alten.SDKMobile.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * A row of dots telling the page shown. With dotType single only the active dot is lit; with
 * dotType multiple every dot before the active one is lit, so setActiveDot(n) lights n dots.
 * Attributes (styleable PageIndicator): dotCount, activeDot, dotDrawable, dotSpacing, gravity,
 * dotType.
 */
public class PageIndicator extends View
{
	/**
	 * Any other dotType value gets the multiple behaviour in onDraw.
	 */
	private static final int	DOT_TYPE_SINGLE		= 0;

	private int					mDotCount;
	private int					mActiveDot;
	private Drawable			mDotDrawable;
	private int					mDotSpacing;
	private int					mGravity;
	private int					mDotType;

	/**
	 * Both rectangles are reused on every draw. mBox is the padded content area, and mDots is the
	 * row's rectangle after gravity places it in mBox.
	 */
	private final Rect			mBox				= new Rect();
	private final Rect			mDots				= new Rect();

	public PageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
		mDotCount = a.getInt(R.styleable.PageIndicator_dotCount, 0);
		mActiveDot = a.getInt(R.styleable.PageIndicator_activeDot, 0);
		mDotDrawable = a.getDrawable(R.styleable.PageIndicator_dotDrawable);
		if (mDotDrawable == null)
		{
			mDotDrawable = context.getResources().getDrawable(R.drawable.widget_page_indicator_dot);
		}
		// The default spacing is 4dp turned into pixels, e.g. 8 px at density 2.0.
		mDotSpacing = a.getDimensionPixelSize(R.styleable.PageIndicator_dotSpacing, (int) (4 * context.getResources().getDisplayMetrics().density));
		mGravity = a.getInt(R.styleable.PageIndicator_gravity, Gravity.CENTER);
		mDotType = a.getInt(R.styleable.PageIndicator_dotType, DOT_TYPE_SINGLE);
		a.recycle();
	}

	public void setDotCount(int dotCount)
	{
		if (dotCount != mDotCount)
		{
			mDotCount = dotCount;
			// The dot count changes the wanted width, so the view must be measured again as well
			// as redrawn.
			requestLayout();
			invalidate();
		}
	}

	public void setActiveDot(int activeDot)
	{
		if (activeDot != mActiveDot)
		{
			mActiveDot = activeDot;
			invalidate();
		}
	}

	private int dotsWidth()
	{
		// The row is n dots plus n-1 gaps, e.g. 3 dots 10 px wide with 8 px spacing give 30 + 16 =
		// 46 px. Zero dots give 0 instead of minus one spacing.
		return mDotCount == 0 ? 0 : mDotCount * mDotDrawable.getIntrinsicWidth() + (mDotCount - 1) * mDotSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = dotsWidth() + getPaddingLeft() + getPaddingRight();
		int height = mDotDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Unlit dots take the view's own drawable state, so they must be redrawn whenever that
		// state changes.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int dotWidth = mDotDrawable.getIntrinsicWidth();
		int dotHeight = mDotDrawable.getIntrinsicHeight();
		mBox.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// The row is one dot high, and gravity places a block of that size inside the padded box.
		Gravity.apply(mGravity, dotsWidth(), dotHeight, mBox, mDots);

		int[] viewState = getDrawableState();
		// A lit dot gets the view's state plus state_selected, so the drawable's state list
		// decides how it looks.
		int[] litState = new int[viewState.length + 1];
		System.arraycopy(viewState, 0, litState, 0, viewState.length);
		litState[viewState.length] = android.R.attr.state_selected;

		int x = mDots.left;
		for (int i = 0; i < mDotCount; i++)
		{
			// In single mode only index mActiveDot is lit. In multiple mode indices 0 to
			// mActiveDot-1 are lit, e.g. activeDot 2 lights dots 0 and 1.
			boolean lit = mDotType == DOT_TYPE_SINGLE ? i == mActiveDot : i < mActiveDot;
			mDotDrawable.setState(lit ? litState : viewState);
			mDotDrawable.setBounds(x, mDots.top, x + dotWidth, mDots.top + dotHeight);
			mDotDrawable.draw(canvas);
			x += dotWidth + mDotSpacing;
		}
	}
}
