/*
 * Logout listener registered by AltenFacebookManager; both callbacks do nothing.
 */
package alten.SDKMobile.com.facebook;

public class SampleLogoutListener implements SessionEvents.LogoutListener {

    @Override
    public void onLogoutBegin() {

    }

    @Override
    public void onLogoutFinish() {

    }

}
