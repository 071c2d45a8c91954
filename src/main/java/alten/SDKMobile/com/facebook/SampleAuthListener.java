/*
 * Auth listener registered by AltenFacebookManager; both callbacks do nothing.
 */
package alten.SDKMobile.com.facebook;

public class SampleAuthListener implements SessionEvents.AuthListener {

    @Override
    public void onAuthSucceed() {

    }

    @Override
    public void onAuthFail(String error) {

    }
}
