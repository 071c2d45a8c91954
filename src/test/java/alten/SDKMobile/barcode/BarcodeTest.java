/*
 * Checks AltenBarcodeUtils as an SDK user's activity calls it. launchBarCodeScan starts the ZXing
 * CaptureActivity for a result in QR mode. handleBarCodeScan turns the result that comes back into
 * a StringPairBarcode. Scanner records that onActivityResult ran and what handleBarCodeScan
 * returned.
 */
package alten.SDKMobile.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

	/** A screen of an SDK user that scans and reads the scan's answer. */
	public static class Scanner extends Activity {
		boolean answered;
		StringPairBarcode scanned;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			answered = true;
			// handleBarCodeScan receives the raw request code, result code and data, so it alone
			// decides whether a result belongs to a scan.
			scanned = AltenBarcodeUtils.handleBarCodeScan(requestCode, resultCode, data, this);
		}
	}

	@Test
	public void scanStartsTheCaptureInQrModeAndItsAnswerBecomesAPair() {
		Scanner s = Robolectric.buildActivity(Scanner.class).setup().get();
		AltenBarcodeUtils.launchBarCodeScan(s);
		ShadowActivity.IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("QR_CODE_MODE", started.intent.getStringExtra("com.google.zxing.client.android.SCAN.SCAN_MODE"));

		// the capture stand-in has no camera: it answers cancelled
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		assertTrue(capture.isFinishing());
		// The capture's own result code and intent are fed back, and a cancelled capture gives
		// null.
		shadowOf(s).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertTrue(s.answered);
		assertNull(s.scanned);

		Intent scan = new Intent().putExtra("SCAN_RESULT", "fichefilm_gen_cfilm=1001").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		// An OK result carrying SCAN_RESULT and SCAN_RESULT_FORMAT becomes a pair of contents and
		// format.
		shadowOf(s).receiveResult(started.intent, Activity.RESULT_OK, scan);
		assertEquals("fichefilm_gen_cfilm=1001", s.scanned.getContents());
		assertEquals("QR_CODE", s.scanned.getFormat());

		// A request code one off from the scan's gives null even with an OK result.
		assertNull(AltenBarcodeUtils.handleBarCodeScan(started.requestCode + 1, Activity.RESULT_OK, scan, s));
	}
}
