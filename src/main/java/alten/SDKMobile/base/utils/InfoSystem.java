package alten.SDKMobile.base.utils;

import android.os.Build;

/**
 * Facts about the device the application runs on.
 */
public class InfoSystem
{

	/** API level of the device, e.g. 8 for Android 2.2. */
	public static int getAPIVersion()
	{
		return Build.VERSION.SDK_INT;
	}
}
