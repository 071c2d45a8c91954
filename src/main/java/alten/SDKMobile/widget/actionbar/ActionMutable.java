/*
 * Action bar item holding a drawable id and an optional ActionListener; performAction forwards the
 * view to the listener and does nothing while none is set. Both the drawable and the listener can
 * be replaced after construction.
 */
package alten.SDKMobile.widget.actionbar;

import android.view.View;

/**
 * Action item, composed of a drawable to be used
 * in the action bar.
 */
public class ActionMutable implements ActionBar.Action
{
	private int			drawable;
	private ActionListener onActionlistener;

	public ActionMutable(int drawable)
	{
		this.drawable = drawable;
	}

	@Override
	public int getDrawable()
	{
		return drawable;
	}

	@Override
	public void performAction(View view)
	{
		if (onActionlistener != null)
		{
			onActionlistener.performAction(view);
		}
	}

	public ActionListener getOnActionlistener()
	{
		return onActionlistener;
	}

	public void setOnActionlistener(ActionListener onActionlistener)
	{
		this.onActionlistener = onActionlistener;
	}

	public void setDrawable(int drawable)
	{
		this.drawable = drawable;
	}
}
