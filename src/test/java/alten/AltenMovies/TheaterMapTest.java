/*
 * Tests MovieMap, the theater map, against the location manager that Robolectric shadows and
 * against GPSManager's listener upkeep. Its static helpers are shared with the other movie tests.
 * freshStart resets static state an earlier test can leave behind, and fix feeds a GPS location,
 * then runs the main looper. mapController builds the map and waits for its wait view to hide,
 * while pixel, assertCentredOn, next and title read screen state back. MovieMap.list is static,
 * and most checks read its order and contents.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.base.gps.GPSManager;
import alten.SDKMobile.base.internet.AltenRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Theater map and GPS upkeep, with location from the device's location manager. */
@RunWith(RobolectricTestRunner.class)
public class TheaterMapTest {

	/** Stand-in up, no request cache, no GPS listener kept, no fix yet. */
	static void freshStart() throws Exception {
		// StandInServer is started again because some tests stop it, and later tests would
		// otherwise find no server.
		server.StandInServer.start();
		// An empty cache list means no saved answer counts as fresh, so requests reach the server.
		AltenRequest.cache.clear();
		// Each test begins with the full retry count.
		AltenRequest.MAX_RETRY_TEMP = AltenRequest.MAXIMUM_RETRY;
		// Dropping the listener GPSManager holds makes the map register a new one, so gpsListeners
		// starts from a known count.
		GPSManager.getInstance().setLoclistener(null);
		// No fix yet, and the default position 48.1113, -1.6800 that the map searches around. It
		// is the same point assertCentredOn checks after a search is closed.
		Gpslistener.activated = false;
		Gpslistener.la = 48.1113;
		Gpslistener.lo = -1.6800;
	}

	static ShadowLocationManager device() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** The device gets a GPS fix. */
	static void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to the registered listeners. Idling the main looper
		// then runs any work they queued before the test goes on.
		device().simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map as its tab opens it, once it shows its theaters. */
	static ActivityController<MovieMap> mapController() throws Exception {
		// setup runs create, start and resume, and the wait view stays visible until the theaters
		// are shown.
		ActivityController<MovieMap> c = Robolectric.buildActivity(MovieMap.class, new Intent(RuntimeEnvironment.getApplication(), MovieMap.class)).setup();
		final MovieMap map = c.get();
		Jobs.waitFor(() -> map.findViewById(R.id.wait).getVisibility() != View.VISIBLE);
		return c;
	}

	static String names() {
		StringBuilder sb = new StringBuilder();
		// Names are joined with ", " in list order, so one string comparison checks both contents
		// and order.
		for (Theater t : MovieMap.list)
			sb.append(sb.length() == 0 ? "" : ", ").append(t.getName());
		return sb.toString();
	}

	private static AltenItemizedOverlay markers(MovieMap map) {
		// Returns the first AltenItemizedOverlay on the map, or null when there is none, as after
		// a search that finds no theater.
		for (Overlay o : ((MapView) map.findViewById(R.id.mapview)).getOverlays())
			if (o instanceof AltenItemizedOverlay) return (AltenItemizedOverlay) o;
		return null;
	}

	private static int gpsListeners() {
		int n = 0;
		// Only Gpslistener instances are counted among the listeners the shadowed location manager
		// holds.
		for (Object l : device().getLocationUpdateListeners())
			if (l instanceof Gpslistener) n++;
		return n;
	}

	/** Pixel of a point on a map view. */
	static Point pixel(MapView map, double lat, double lon) {
		// Degrees are rounded to the microdegrees GeoPoint takes, so 48.1210 becomes 48121000.
		return map.getProjection().toPixels(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6)), null);
	}

	static void assertCentredOn(Activity screen, double lat, double lon) {
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		// A map centred on a point draws it at half the view's width and height, compared as whole
		// pixels after integer division.
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), pixel(map, lat, lon));
	}

	/** The screen the activity started last. */
	static String next(Activity screen) {
		// getNextStartedActivity consumes the intent it returns, so a later call sees the next
		// started one or null.
		return shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString();
	}

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	@Test
	public void mapShowsTheatersAroundRennesUntilAFixThenAroundTheFix() throws Exception {
		ActivityController<MovieMap> c = mapController();
		MovieMap map = c.get();

		// Before any fix, the map says it is waiting and shows the four theaters around Rennes
		// with one marker each, and it keeps exactly one Gpslistener.
		assertEquals("Attente de recevoir les données de localisation, affichage des cinémas autour de Rennes",
				ShadowToast.getTextOfLatestToast());
		assertEquals("Choisissez votre Cinéma", title(map));
		assertEquals("Ciné Lumière, Le Grand Écran Colombier, Cinéma des Prairies, Ciné Vilaine", names());
		assertEquals(4, markers(map).size());
		assertEquals(1, gpsListeners());

		// a look at the list and back: the map pauses and comes back
		c.pause();
		c.resume();
		fix(48.1210, -1.6030);
		// The fix makes the map search again around it, and the wait ends once Ciné Vilaine heads
		// the list.
		Jobs.waitFor(() -> MovieMap.list.get(0).getName().equals("Ciné Vilaine"));
		assertTrue(Gpslistener.activated);
		// The same four theaters come back in a new order, with the map centred on the fix.
		assertEquals("Ciné Vilaine, Cinéma des Prairies, Ciné Lumière, Le Grand Écran Colombier", names());
		assertCentredOn(map, 48.1210, -1.6030);
	}

	@Test
	public void aTapOnAMarkerShowsTheTheaterAndOpensItsShowtimes() throws Exception {
		MovieMap map = mapController().get();
		Theater prairies = MovieMap.list.get(2);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		Point p = pixel(mapView, prairies.getLat(), prairies.getLon());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap just above the theater's point,
		// on its marker.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Cinéma des Prairies", shadowOf(dialog).getTitle().toString());
		assertEquals("45 avenue des Prairies\nRennes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		Button see = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Voir les séances", see.getText().toString());
		see.performClick();
		// Idling lets whatever the button's click queued run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(prairies, AltenItemizedOverlay.thetheater);
		assertEquals(".AltenListMovieTheater", next(map));
	}

	@Test
	public void searchFieldLooksTheAddressUpAndTheOtherButtonSearchesAroundThePositionAgain() throws Exception {
		MovieMap map = mapController().get();
		EditText field = (EditText) map.findViewById(R.id.tsearch);

		// An address that cannot be found gives only a toast.
		field.setText("Nulle part");
		map.findViewById(R.id.bsearch).performClick();
		assertEquals("Adresse introuvable, réessayez ", ShadowToast.getTextOfLatestToast());

		field.setText("Saint-Malo");
		map.findViewById(R.id.bsearch).performClick();
		// A found address moves the search there: Le Rex alone, and the map centred on the
		// address's point.
		Jobs.waitFor(() -> names().equals("Le Rex"));
		assertCentredOn(map, 48.6493, -2.0257);
		assertEquals(1, markers(map).size());

		// The close button empties the field and searches again around the default position set by
		// freshStart.
		map.findViewById(R.id.bclose).performClick();
		assertEquals("", field.getText().toString());
		Jobs.waitFor(() -> MovieMap.list.size() == 4);
		assertCentredOn(map, 48.1113, -1.6800);
	}

	@Test
	public void aMovieCodeLimitsEverySearchToThatMovie() throws Exception {
		// a movie's showtimes action opens the map
		final AltenDetailMovie movie = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenDetailMovie.class).putExtra("code", "1003"));
		Jobs.waitFor(() -> title(movie).length() > 0);
		((ViewGroup) movie.findViewById(R.id.actionbar_actions)).getChildAt(0).findViewById(R.id.actionbar_item).performClick();
		final MovieMap map = Jobs.start(shadowOf(movie).getNextStartedActivity());
		Jobs.waitFor(() -> !MovieMap.list.isEmpty());

		assertEquals("Crêpes et Conséquences", title(map));
		assertEquals("Horaire du film dans ce cinéma", AltenListMovieTheater.title);
		assertEquals("Le Grand Écran Colombier, Cinéma des Prairies", names());
		// Each theater's movie list holds only the chosen movie, written here as code and size,
		// 1003/1.
		for (Theater t : MovieMap.list)
			assertEquals("1003/1", t.getMovi().get(0).getCode() + "/" + t.getMovi().size());

		((EditText) map.findViewById(R.id.tsearch)).setText("Saint-Malo");
		map.findViewById(R.id.bsearch).performClick();
		Jobs.waitFor(() -> names().equals("Le Rex"));
		// The movie filter still applies to a search around another address.
		assertEquals("1003/1", MovieMap.list.get(0).getMovi().get(0).getCode() + "/" + MovieMap.list.get(0).getMovi().size());
	}

	@Test
	public void aSearchWithNoTheaterShowingTheMovieLeavesNoMarker() throws Exception {
		// The map is started directly with a code extra, as the movie screen starts it.
		final MovieMap map = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), MovieMap.class).putExtra("code", "1004"));
		Jobs.waitFor(() -> !MovieMap.list.isEmpty());
		assertEquals(MovieMap.list.size(), markers(map).size());

		// no theater near Saint-Malo shows it: the markers go with the list
		((EditText) map.findViewById(R.id.tsearch)).setText("Saint-Malo");
		map.findViewById(R.id.bsearch).performClick();
		// The wait view hides once the search ends, even when it finds nothing.
		Jobs.waitFor(() -> map.findViewById(R.id.wait).getVisibility() != View.VISIBLE);
		assertTrue(MovieMap.list.isEmpty());
		// With an empty list no marker overlay is left on the map.
		assertNull(markers(map));
		assertEquals("Aucun cinéma trouvé", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingStartsTheShutdownTimerComingBackCancelsItAndAfterTheLagTheListenerGoes() throws Exception {
		ActivityController<MovieMap> c = mapController();
		assertEquals(1, gpsListeners());

		// the map opened again keeps the listener GPSManager holds; back from it before the lag
		c.pause();
		// Opening the map again reuses the listener GPSManager already holds, so the count stays
		// at one.
		ActivityController<MovieMap> again = mapController();
		assertEquals(1, gpsListeners());
		again.pause();
		// Idling stops 100 ms short of the lag before the first map resumes. The resume must
		// cancel the pending shutdown, so a full lag later the listener is still there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GPSManager.LAG_TO_SHUTDOWN - 100));
		c.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GPSManager.LAG_TO_SHUTDOWN));
		assertEquals(1, gpsListeners());

		// A pause with no resume lets the lag run out, which removes the listener from the
		// location manager and from GPSManager.
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GPSManager.LAG_TO_SHUTDOWN));
		assertEquals(0, gpsListeners());
		assertNull(GPSManager.getInstance().getLoclistener());
	}
}
