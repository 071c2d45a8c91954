package alten.SDKMobile.barcode;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

public class AltenBarcodeUtils {

	/**
	 * Request code given to startActivityForResult; handleBarCodeScan only reads results that
	 * carry this same code.
	 */
	private static final int CODE_RETURN_CAPTURE = 0x70004;

	/**
	 * Lance la capture du scan
	 * 
	 * @param act
	 */
	public static void launchBarCodeScan(Activity act) {
		Intent intent = new Intent(act, CaptureActivity.class);
		// Limits the ZXing capture screen to QR codes.
		intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
		act.startActivityForResult(intent, CODE_RETURN_CAPTURE);
	}

	/**
	 * Gère la réponse du scan
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * @param act
	 * @return le contenu et le format du code scanné, ou null
	 */
	public static StringPairBarcode handleBarCodeScan(int requestCode, int resultCode, Intent intent, Activity act) {
		// on gere les sorties du widget de capture
		if (requestCode == CODE_RETURN_CAPTURE) {
			// si une réponse valide proviens du widget
			if (resultCode == Activity.RESULT_OK) {
				// Extras filled in by the capture activity when a scan succeeds.
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				return new StringPairBarcode(contents,format);

			} else if (resultCode == Activity.RESULT_CANCELED) {
				return null;
			}

		}
		// Any other request or result code also gives null, so callers cannot tell it from a
		// cancel.
		return null;
	}
}
