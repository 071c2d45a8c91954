/*
 * Stand-in for ZXing's CaptureActivity (the Barcode Scanner's capture screen), which needs a
 * camera, a device that cannot be had here. Nothing is scanned: it finishes at once with
 * RESULT_CANCELED and no SCAN_RESULT / SCAN_RESULT_FORMAT extras.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
