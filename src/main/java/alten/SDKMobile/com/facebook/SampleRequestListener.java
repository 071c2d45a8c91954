package alten.SDKMobile.com.facebook;

import alten.SDKMobile.base.utils.AltenLog;

import org.json.JSONException;

class SampleRequestListener extends BaseRequestListener {

    @Override
    public void onComplete(final String response) {
        try {
            /* Parse the json here.  You will need to do this if you are going to
             * do anything with the response */
            AltenLog.d("Facebook-Example", "Response: " + response.toString());
            // The parsed result is discarded. The call only raises JSON or FacebookError failures,
            // and both are logged.
            Util.parseJson(response);
        } catch (JSONException e) {
            AltenLog.e("Facebook-Example", "JSON Error in response");
        } catch (FacebookError e) {
            AltenLog.e("Facebook-Example", "Facebook Error: " + e.getMessage());
        }
    }

}
