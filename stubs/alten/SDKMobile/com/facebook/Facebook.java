/*
 * Stand-in for the Facebook SDK's Facebook client, which signs in and posts through Facebook's
 * servers; neither the service nor a sign-in can be had here. A dialog that publishes
 * ("stream.publish" or "feed") puts its parameters on a wall kept in memory and answers with the
 * new post's id.
 */
package alten.SDKMobile.com.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {

	/**
	 * The posts made, oldest first: each holds the dialog's parameters (message, attachment...)
	 * and its "post_id".
	 */
	public static final List<Bundle> WALL = new ArrayList<Bundle>();

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public interface DialogListener {

		/**
		 * The dialog ended; values holds "post_id" when a post was made.
		 */
		void onComplete(Bundle values);

		void onError(DialogError e);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!"stream.publish".equals(action) && !"feed".equals(action)) {
			listener.onError(new DialogError("No dialog \"" + action + "\" here"));
			return;
		}
		String postId = appId + "_" + (WALL.size() + 1);
		Bundle post = new Bundle(parameters);
		post.putString("post_id", postId);
		WALL.add(post);

		Bundle values = new Bundle();
		values.putString("post_id", postId);
		listener.onComplete(values);
	}

	/**
	 * Passes on an activity result to a sign-in in progress. This stand-in never starts one, so
	 * there is nothing to complete.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
