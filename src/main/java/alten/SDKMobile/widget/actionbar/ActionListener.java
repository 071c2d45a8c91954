package alten.SDKMobile.widget.actionbar;

import android.view.View;

/**
 * performAction does nothing by default. Subclasses override it only when they need behaviour.
 */
public class ActionListener
{

	/** Called when the action is performed. */
	public void performAction(View view)
	{
		/* do nothing by default */
	}

}
