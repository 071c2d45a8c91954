/*
 * Stand-in for the Facebook SDK's DialogError (the SDK cannot be had here): a dialog that could
 * not be shown.
 */
package alten.SDKMobile.com.facebook;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
