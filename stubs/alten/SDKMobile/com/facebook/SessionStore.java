/*
 * Stand-in for the Facebook SDK sample's SessionStore, which restores a saved sign-in; the
 * sign-in service cannot be had here, so no session is ever saved.
 */
package alten.SDKMobile.com.facebook;

import android.content.Context;

public class SessionStore {

	/**
	 * @return whether a saved session was put back on the client: never, nothing is saved
	 */
	public static boolean restore(Facebook session, Context context) {
		return false;
	}
}
