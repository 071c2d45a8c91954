package alten.SDKMobile.base.utils;

import android.util.Log;

/**
 * Log calls of the SDK and the application, written through android.util.Log.
 */
public class AltenLog
{

	public static void i(String tag, String message)
	{
		Log.i(tag, message);
	}

	public static void e(String tag, String message)
	{
		Log.e(tag, message);
	}

	public static void d(String tag, String message)
	{
		Log.d(tag, message);
	}
}
