/*
 * Stand-in for the Facebook SDK sample's BaseDialogListener (the SDK cannot be had here): a
 * dialog listener that logs errors; onComplete(Bundle) is left to subclasses.
 */
package alten.SDKMobile.com.facebook;

import android.util.Log;

public abstract class BaseDialogListener implements Facebook.DialogListener {

	@Override
	public void onError(DialogError e) {
		Log.e("Facebook", "Dialog error: " + e.getMessage());
	}
}
