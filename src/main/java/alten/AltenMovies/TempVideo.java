/*
 * Activity that looks up a media code, fetches its renditions, hands the first rendition URL to an
 * external video player, and closes. The code must be set in the static field before the activity
 * starts, because onCreate builds the request from it. A progress dialog covers the request, and
 * cancelling the dialog cancels the request.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.internet.AltenRequest;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

public class TempVideo extends AltenActivity {

	/**
	 * Read once, in onCreate.
	 */
	public static String code;
	private ProgressDialog progress_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AltenRequest request = new AltenRequest(
				"http://api.allocine.fr/rest/v3/media?format=json&partner=YOUR_PARTNER_KEY&profile=large&mediafmt=mp4&code="
						+ code);
		useRequest(request, false);
	}

	@Override
	public void onRetrieveRequest(String result) {

		try {
			JSONObject object = new JSONObject(result);

			// Only the first rendition is used; a missing key or an empty array throws into the
			// catch below.
			String url = object.getJSONObject("media").getJSONArray("rendition")
					.getJSONObject(0).getString("href");

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), "video/mp4");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Video indisponible", Toast.LENGTH_LONG)
					.show();
			finish();

		}

	}

	@Override
	public void onCreateRequest() {
		// The guard stops repeated request starts from stacking dialogs.
		if (progress_dialog == null) {

			this.progress_dialog = ProgressDialog.show(this, "",
					this.getString(R.string.progress_dialog_aactivity_default),
					true);

			this.progress_dialog.setCancelable(true);

			progress_dialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.rotate));

			this.progress_dialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							onCancelRequest();
						}
					});
		}
	}

	@Override
	public void onFinishRequest() {

		if (progress_dialog != null) {
			progress_dialog.dismiss();
			// Reset to null so the next request creates a fresh dialog.
			progress_dialog = null;
		}

	}
}
