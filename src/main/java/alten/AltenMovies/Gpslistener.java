package alten.AltenMovies;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps the last position of the device. Until the first fix it points at Rennes, where the
 * theater search starts. A fix makes an open map search its theaters again.
 */
public class Gpslistener implements LocationListener {

	public static double la = 48.1113;
	public static double lo = -1.6800;
	/** true once a fix has been received */
	public static boolean activated = false;

	public void onLocationChanged(Location location) {
		la = location.getLatitude();
		lo = location.getLongitude();
		activated = true;
		if (MovieMap.mapsact != null)
			MovieMap.mapsact.reload();
	}
}
