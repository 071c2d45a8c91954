/*
 * Handles the result of the publish dialog: a bundle with a post_id is logged and shows the toast
 * that AltenFacebookManager.SendMessage prepared, and one without a post_id only logs that nothing
 * was posted.
 */
package alten.SDKMobile.com.facebook;

import alten.SDKMobile.base.utils.AltenLog;

import android.os.Bundle;
import android.widget.Toast;

public class SampleDialogListener extends BaseDialogListener {

    public static Toast toast;

    @Override
    public void onComplete(Bundle values) {
        final String postId = values.getString("post_id");
        if (postId != null) {
            AltenLog.d("Facebook-Example", "Dialog Success! post_id=" + postId);
            
            
            if (toast != null) {
            	
                toast.show();
            }
        } else {
            AltenLog.d("Facebook-Example", "No wall post made");
        }
    }
}
