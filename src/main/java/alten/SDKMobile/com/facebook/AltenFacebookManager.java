package alten.SDKMobile.com.facebook;

import alten.SDKMobile.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Share content on facebook.
 */

public class AltenFacebookManager
{

	/**
	 * Holds the client from the latest SendMessage call, so authorizeCallback can pass results to
	 * it. Each call replaces it.
	 */
	private static Facebook	mFacebook;

	/**
	 * Share a message along with a link and an image on the facebook wall.
	 * @param ctx activity in the current context
	 * @param APP_ID your application ID
	 * @param message to be send
	 * @param attachement uri (link and image).
	 */
	public static void SendMessage(Context ctx, String APP_ID, String message, String attachement)
	{
		mFacebook = new Facebook(APP_ID);
		// Set before the dialog opens so that SampleDialogListener can show it when a post
		// succeeds.
		// The application context: this static toast outlives the activity.
		SampleDialogListener.toast = Toast.makeText(ctx.getApplicationContext(),
		        ctx.getString(R.string.messagefacebook), Toast.LENGTH_LONG);

		SessionStore.restore(mFacebook, ctx);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());

		Bundle parameters = new Bundle();
		parameters.putString("app_id", APP_ID);
		parameters.putString("message", message);
		parameters.putString("attachment", attachement);
		mFacebook.dialog(ctx, "stream.publish", parameters,
		        new SampleDialogListener());
	}

	public static void authorizeCallback(int requestCode, int resultCode,
	        Intent data)
	{
		// Stays null until SendMessage has run once. Results that arrive before then are dropped.
		if (mFacebook != null)
			mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

}
