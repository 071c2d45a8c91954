/*
 * Stand-in for the Facebook SDK sample's BaseRequestListener (the SDK cannot be had here): the
 * listener of a request's response body, whose onComplete(String) is left to subclasses.
 */
package alten.SDKMobile.com.facebook;

public abstract class BaseRequestListener {

	public abstract void onComplete(String response);
}
