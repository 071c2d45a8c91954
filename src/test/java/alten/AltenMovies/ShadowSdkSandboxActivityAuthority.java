package alten.AltenMovies;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A shortcoming of the host, not of the app: on SDK 35 ActivityThread asks whether an embedded activity is an SDK sandbox
 * activity, and Robolectric's package manager cannot answer. The app is no SDK sandbox, so this answers
 * false and lets the tab groups embed their tabs through LocalActivityManager.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
