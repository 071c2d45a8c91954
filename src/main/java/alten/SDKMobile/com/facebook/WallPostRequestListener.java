/*
 * Logs a request's raw response, parses it as JSON and reads its message field; a JSONException,
 * including one for a missing message key, and a FacebookError are each logged at error level.
 */
package alten.SDKMobile.com.facebook;

import alten.SDKMobile.base.utils.AltenLog;

import org.json.JSONException;
import org.json.JSONObject;

class WallPostRequestListener extends BaseRequestListener {

    @Override
    public void onComplete(final String response) {
        AltenLog.d("Facebook-Example", "Got response: " + response);
        try {
            final JSONObject json = Util.parseJson(response);
            json.getString("message");
        } catch (JSONException e) {
            AltenLog.e("Facebook-Example", "JSON Error in response");
        } catch (FacebookError e) {
            AltenLog.e("Facebook-Example", "Facebook Error: " + e.getMessage());
        }
    }

}
