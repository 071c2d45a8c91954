package alten.AltenMovies;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's geocoding service, which can't be had here. It answers from the
 * "places" of the stand-in server's data file (the standin.data property, stubs/server/data.json by
 * default): an address line with its lat and long. Robolectric's own ShadowGeocoder keeps its
 * answers per Geocoder (GPSUtils makes its own) and does not answer the blocking lookups the code
 * calls. Named in robolectric.properties, so every test and the start command share one sandbox.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {

	/** How far from the point, in degrees, getFromLocation finds a place. */
	private static final double NEAR = 0.001;

	private static List<Address> places;

	private static synchronized List<Address> places() throws IOException {
		if (places == null) {
			String file = System.getProperty("standin.data", "stubs/server/data.json");
			List<Address> read = new ArrayList<Address>();
			try {
				JSONArray array = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getJSONArray("places");
				for (int i = 0; i < array.length(); i++) {
					JSONObject p = array.getJSONObject(i);
					Address a = new Address(Locale.FRANCE);
					a.setAddressLine(0, p.getString("line"));
					a.setLatitude(p.getDouble("lat"));
					a.setLongitude(p.getDouble("long"));
					read.add(a);
				}
			} catch (JSONException e) {
				throw new IOException(file + ": " + e.getMessage());
			}
			places = read;
		}
		return places;
	}

	/** The places whose line contains the name, in the file's order. */
	@Implementation
	protected List<Address> getFromLocationName(String name, int max) throws IOException {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places())
			if (found.size() < max && a.getAddressLine(0).contains(name)) found.add(a);
		return found;
	}

	/** The places near the point, the nearest first. */
	@Implementation
	protected List<Address> getFromLocation(final double lat, final double lon, int max) throws IOException {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places())
			if (Math.hypot(lat - a.getLatitude(), lon - a.getLongitude()) < NEAR) found.add(a);
		found.sort(Comparator.comparingDouble(a -> Math.hypot(lat - a.getLatitude(), lon - a.getLongitude())));
		return found.size() > max ? found.subList(0, max) : found;
	}
}
