/*
 * Stand-in for the Facebook SDK's FacebookError (the SDK cannot be had here): an error answered
 * by the service.
 */
package alten.SDKMobile.com.facebook;

public class FacebookError extends Exception {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
