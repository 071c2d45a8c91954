package alten.AltenMovies;

import alten.SDKMobile.base.utils.InfoSystem;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;

public class Switcher {

	public static void startactivity(Context ctx) {
		// Si la version 2.2 et Open Gl est compatible
		if (InfoSystem.getAPIVersion() >= 8 && isOGLES20Compatible(ctx)) {
			ctx.startActivity(new Intent(ctx, MoviesGroup.class));
		} else {
			ctx.startActivity(new Intent(ctx, MoviesOldGroup.class));
		}

	}

	private static boolean isOGLES20Compatible(Context ctx) {
		ActivityManager am = (ActivityManager) ctx // recupere le manage
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo(); // recupere
																	// les
																	// infos
																	// système

		return info.reqGlEsVersion >= 0x20000; // renvoie
												// la version open gl
	}
}
