/*
 * Logs the outcome of a delete request: only the exact response text "true" counts as success, and
 * any other text logs failure.
 */
package alten.SDKMobile.com.facebook;

import alten.SDKMobile.base.utils.AltenLog;

class WallPostDeleteListener extends BaseRequestListener {

    @Override
    public void onComplete(final String response) {
        if (response.equals("true")) {
            AltenLog.d("Facebook-Example", "Successfully deleted wall post");
        } else {
            AltenLog.d("Facebook-Example", "Could not delete wall post");
        }
    }
}
