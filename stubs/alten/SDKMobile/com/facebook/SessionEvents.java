/*
 * Stand-in for the Facebook SDK sample's SessionEvents (listeners of sign-in and sign-out); the
 * sign-in service cannot be had here. It keeps the listeners added.
 */
package alten.SDKMobile.com.facebook;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

	private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	public interface AuthListener {

		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {

		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}
}
