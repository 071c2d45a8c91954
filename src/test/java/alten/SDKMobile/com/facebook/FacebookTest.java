/*
 * Tests how app code reads Facebook answers, using the in-memory Facebook client whose dialogs
 * post to the static WALL list. A dialog answer without post_id must show no toast, and
 * authorizeCallback with no client set must post nothing. Each request listener's result is read
 * from what it logs under the tag Facebook-Example.
 */
package alten.SDKMobile.com.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Facebook answers the app reads: the dialog's, an activity result, and the requests'. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void answerWithoutPostIdShowsNothingAndAuthorizeCallbackBeforeSendMessageDoesNothing() throws Exception {
		SampleDialogListener.toast = Toast.makeText(RuntimeEnvironment.getApplication(), "publié", Toast.LENGTH_LONG);
		new SampleDialogListener().onComplete(new Bundle());
		assertEquals(0, ShadowToast.shownToastCount());

		Field client = AltenFacebookManager.class.getDeclaredField("mFacebook");
		client.setAccessible(true);
		// mFacebook is a private static field; setting it to null leaves authorizeCallback with no
		// client, and the test expects it neither to fail nor to add a post.
		client.set(null, null);
		int posts = Facebook.WALL.size();
		AltenFacebookManager.authorizeCallback(32665, Activity.RESULT_OK, new Intent());
		assertEquals(posts, Facebook.WALL.size());
	}

	@Test
	public void requestListenersReadTheAnswerThroughUtilParseJson() {
		String error = "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Session expirée\"}}";
		assertEquals("", errors(new SampleRequestListener(), "{\"id\":\"42_1\"}"));
		// "<html>" is not JSON, so Util.parseJson throws JSONException; the error body instead
		// throws FacebookError carrying the inner message.
		assertEquals("JSON Error in response", errors(new SampleRequestListener(), "<html>"));
		assertEquals("Facebook Error: Session expirée", errors(new SampleRequestListener(), error));

		assertEquals("", errors(new WallPostRequestListener(), "{\"id\":\"42_1\",\"message\":\"Je recommande\"}"));
		// WallPostRequestListener also needs a message member, so a body with only an id is logged
		// as a JSON error.
		assertEquals("JSON Error in response", errors(new WallPostRequestListener(), "{\"id\":\"42_1\"}"));
		assertEquals("Facebook Error: Session expirée", errors(new WallPostRequestListener(), error));

		assertEquals("Successfully deleted wall post", logs(new WallPostDeleteListener(), "true", Log.DEBUG));
		assertEquals("Could not delete wall post", logs(new WallPostDeleteListener(), "false", Log.DEBUG));
	}

	private static String errors(BaseRequestListener listener, String response) {
		return logs(listener, response, Log.ERROR);
	}

	/** What the listener logged at that level on reading the response. */
	private static String logs(BaseRequestListener listener, String response, int level) {
		// Clearing first keeps only this call's lines; the joined result is empty when nothing was
		// logged at that level.
		ShadowLog.clear();
		listener.onComplete(response);
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook-Example"))
			if (item.type == level)
				lines.add(item.msg);
		return String.join("\n", lines);
	}
}
