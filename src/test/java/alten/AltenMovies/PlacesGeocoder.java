package alten.AltenMovies;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoding service, answering from the places a test adds. Robolectric's own
 * ShadowGeocoder keeps its answers per Geocoder (GPSUtils makes its own) and does not answer the
 * blocking lookups the code calls. Named in robolectric.properties, so every test shares one sandbox.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {

	private static final Map<String, Address> places = new ConcurrentHashMap<String, Address>();

	public static void add(String line, double lat, double lon) {
		Address a = new Address(Locale.FRANCE);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		places.put(line, a);
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places.values())
			if (a.getAddressLine(0).contains(name)) found.add(a);
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places.values())
			if (Math.abs(lat - a.getLatitude()) < 0.001 && Math.abs(lon - a.getLongitude()) < 0.001) found.add(a);
		return found;
	}
}
