/*
 * Tests the GPS helpers under Robolectric: geocoding in both directions, a route, and GPX files.
 * For the route, RouteScreen requests a directions URL, parses the answer into a Trajet and draws
 * it through TrajetOverlay. The route test waits until onRetrieveRequest has set trajet, then
 * counts the lines the overlay draws on a Canvas that only counts drawLine calls. The GPX test
 * reads a file and checks that what saveGPX writes reads back to the same points.
 */
package alten.SDKMobile.base.gps;

import static alten.SDKMobile.base.RequestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alten.SDKMobile.base.AltenMapActivity;
import alten.SDKMobile.base.internet.AltenRequest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.google.android.maps.MapView;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

	/** A map screen of an SDK user: asks the route and draws it. */
	public static class RouteScreen extends AltenMapActivity {
		MapView map;
		Trajet trajet;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			map = new MapView(this, null);
			setContentView(map);
			useRequest(new AltenRequest("http://maps.googleapis.com/maps/api/directions/json?sensor=true&region=fr"
					+ "&origin=48.1,-1.68&destination=48.11,-1.66&language=fr"), false);
		}

		/**
		 * Runs when the response body arrives; the overlay is added only after the route has
		 * parsed.
		 */
		@Override
		public void onRetrieveRequest(String response) {
			try {
				trajet = new Trajet(new JSONObject(response));
			} catch (Exception e) {
				// onRetrieveRequest declares no checked exceptions, so a parse failure is rethrown
				// unchecked and fails the test instead of leaving trajet null.
				throw new RuntimeException(e);
			}
			map.getOverlays().add(new TrajetOverlay(trajet));
		}
	}

	/** Counts the lines drawn on it. */
	static class Lines extends Canvas {
		int count;

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
			count++;
		}
	}

	static void assertPoint(double lat, double lon, GPSPoint p) {
		assertEquals(lat, p.getLat(), 1e-9);
		assertEquals(lon, p.getLon(), 1e-9);
	}

	@Test
	public void addressLookupAndReverse() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Here reverseGeocoding turns address text into coordinates and geocoding turns
		// coordinates into an Address, the opposite of the usual naming; both return null for the
		// unknown inputs below.
		Address a = GPSUtils.reverseGeocoding("quai Lamennais", ctx);
		assertEquals(48.1113, a.getLatitude(), 1e-9);
		assertNull(GPSUtils.reverseGeocoding("rue inconnue", ctx));
		assertEquals("10 quai Lamennais, 35000 Rennes", GPSUtils.geocoding(ctx, 48.1113, -1.68).getAddressLine(0));
		assertNull(GPSUtils.geocoding(ctx, 0, 0));
		// The overload with a maximum of 5 returns a list, here holding one address.
		assertEquals(1, GPSUtils.geocoding(ctx, 48.1113, -1.68, 5).size());
	}

	@Test
	public void routeFromDirectionsIsDrawnOneSegmentPerPairOfPoints() throws Exception {
		StandInServer.start();
		AltenRequest.cache.clear();
		RouteScreen s = Robolectric.buildActivity(RouteScreen.class).setup().get();
		waitFor(() -> s.trajet != null);
		List<GPSPoint> points = s.trajet.getList();
		// The route goes east first, then north: index 4 keeps the origin's latitude and the
		// destination's longitude.
		assertEquals(9, points.size());
		assertPoint(48.1, -1.68, points.get(0));
		assertPoint(48.1, -1.66, points.get(4));
		assertPoint(48.11, -1.66, points.get(8));

		Lines canvas = new Lines();
		s.map.getOverlays().get(0).draw(canvas, s.map, false);
		// One segment per consecutive pair: 9 points give 8 lines, and the single-point route
		// below gives none.
		assertEquals(8, canvas.count);
		Trajet one = new Trajet();
		one.addPoint(new GPSPoint(48.1, -1.68));
		canvas.count = 0;
		new TrajetOverlay(one).draw(canvas, s.map, false);
		assertEquals(0, canvas.count);
	}

	@Test
	public void gpxIsReadAndSavedGpxReadsBackToTheSamePoints() throws Exception {
		String gpx = "<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
				+ "<wpt lat=\"48.1\" lon=\"-1.68\"><name>Départ</name></wpt>"
				+ "<rte><rtept lat=\"48.105\" lon=\"-1.67\"/></rte>"
				+ "<trk><trkseg><trkpt lat=\"48.11\" lon=\"-1.66\"><ele>40</ele></trkpt><trkpt lat=\"48.12\" lon=\"-1.65\"/></trkseg></trk></gpx>";
		Trajet read = new Trajet(new InputSource(new StringReader(gpx)));
		// The waypoint, the route point and both track points are all read, in document order; the
		// name and ele children add no points.
		assertEquals(4, read.getList().size());
		assertPoint(48.1, -1.68, read.getList().get(0));
		assertPoint(48.105, -1.67, read.getList().get(1));
		assertPoint(48.12, -1.65, read.getList().get(3));

		File file = File.createTempFile("trajet", ".gpx");
		read.saveGPX(new FileWriter(file));
		// Reading the saved file back must give the same four coordinates in the same order.
		Trajet back = new Trajet(new InputSource(new FileReader(file)));
		assertEquals(4, back.getList().size());
		for (int i = 0; i < 4; i++)
			assertPoint(read.getList().get(i).getLat(), read.getList().get(i).getLon(), back.getList().get(i));
		file.delete();
	}
}
