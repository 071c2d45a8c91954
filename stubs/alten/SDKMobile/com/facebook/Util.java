/*
 * Stand-in for the Facebook SDK's Util (the SDK cannot be had here): reads a response body.
 */
package alten.SDKMobile.com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/**
	 * @throws JSONException when the body is not a JSON object
	 * @throws FacebookError when the body is an error object: {"error": {"message": ...}}
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
		}
		return json;
	}
}
