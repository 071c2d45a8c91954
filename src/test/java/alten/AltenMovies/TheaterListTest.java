/*
 * Drives the theater list that the map's list button opens and the route screen that a row's route
 * button opens. Each test starts from TheaterMapTest.freshStart, so the request cache is empty and
 * no GPS fix is known. openList builds the map through TheaterMapTest.mapController, clicks the
 * list button and starts the captured intent with Jobs.start. Route actions are tried before and
 * after TheaterMapTest.fix feeds a position. The route reply is then checked as drawn segments,
 * and also when its disk copy is cut short.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.gps.TrajetOverlay;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.internet.Pair;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The theater list and the route to a theater. */
@RunWith(RobolectricTestRunner.class)
public class TheaterListTest {

	@Before
	public void setUp() throws Exception {
		TheaterMapTest.freshStart();
	}

	/** The map's list button, with the map left behind as the system does. */
	private static AltenListCinema openList() throws Exception {
		ActivityController<MovieMap> c = TheaterMapTest.mapController();
		MovieMap map = c.get();
		map.findViewById(R.id.buttonlist).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		// The map is paused rather than destroyed once its intent is captured, as the system
		// leaves an activity that another one covers.
		c.pause();
		return Jobs.start(intent);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsATheaterARowAndItsRouteNeedsAFix() throws Exception {
		AltenListCinema screen = openList();
		ListView list = screen.getListView();
		assertEquals("Choisissez votre Cinéma", TheaterMapTest.title(screen));
		assertEquals(4, list.getAdapter().getCount());
		// Row 0 is built straight from the adapter instead of through the ListView's layout, so
		// its click listeners are called directly below.
		final View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ciné Lumière|12 quai Lamartine|Rennes", text(row, R.id.tname) + "|" + text(row, R.id.tadress) + "|" + text(row, R.id.tville));
		// the theater's picture replaces the placeholder once loaded
		Jobs.waitFor(() -> ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imposter)).getDrawable()).getBitmap().getWidth() == 120);

		row.performClick();
		assertEquals(".AltenListMovieTheater", TheaterMapTest.next(screen));
		// A row click records the chosen theater in the static AltenItemizedOverlay.thetheater,
		// the very object at the head of MovieMap.list.
		assertSame(MovieMap.list.get(0), AltenItemizedOverlay.thetheater);

		View route = row.findViewById(R.id.igo);
		route.performClick();
		// Without a fix, both a click and a long click on the route button only show a toast. The
		// long click returns false, and no screen is started.
		assertEquals("Aucune donnée de localisation trouvée", ShadowToast.getTextOfLatestToast());
		// Clearing the toast makes the next check see the long click's own toast, not the one left
		// by the click.
		ShadowToast.reset();
		assertFalse(route.performLongClick());
		assertEquals("Aucune donnée de localisation trouvée", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		TheaterMapTest.fix(48.1210, -1.6030);
		route.performClick();
		assertEquals(".AltenItineraireCine", TheaterMapTest.next(screen));
		// The query string joins the fix (48.1210 printed as 48.121) and the theater's
		// coordinates. It is stored in the static AltenItineraireCine.iti, which the route screen
		// uses to build its request URL.
		assertEquals("&origin=48.121,-1.603&destination=48.1105,-1.679", AltenItineraireCine.iti);

		// A long click hands the same two points to a maps URL in an ACTION_VIEW intent and
		// reports true.
		assertTrue(route.performLongClick());
		Intent maps = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?saddr=48.121,-1.603&daddr=48.1105,-1.679", maps.getDataString());
	}

	@Test
	public void routeGoesFromThePositionToTheTheaterAndCentresOnThePosition() throws Exception {
		AltenListCinema list = openList();
		TheaterMapTest.fix(48.1210, -1.6030);
		// Row 2 is Cinéma des Prairies, as the route screen's title below shows.
		list.getListView().getAdapter().getView(2, null, list.getListView()).findViewById(R.id.igo).performClick();
		final AltenItineraireCine screen = Jobs.start(shadowOf(list).getNextStartedActivity());

		assertEquals("Allez au Cinéma des Prairies", TheaterMapTest.title(screen));
		// The route screen has neither the map's current-position button nor its list button.
		assertNull(screen.findViewById(R.id.lcurrent));
		assertNull(screen.findViewById(R.id.buttonlist));
		final MapView mapView = (MapView) screen.findViewById(R.id.mapview);
		// The overlays arrive asynchronously, so the test waits for all three: the route line
		// first, then the pair of end markers, then one more that is not checked here.
		Jobs.waitFor(() -> mapView.getOverlays().size() == 3);
		assertTrue(mapView.getOverlays().get(0) instanceof TrajetOverlay);
		Overlaytwopoint ends = (Overlaytwopoint) mapView.getOverlays().get(1);
		assertEquals(2, ends.size());
		assertAt(ends.createItem(0), "Départ", 48.1210, -1.6030);
		assertAt(ends.createItem(1), "Arrivée", 48.1235, -1.6520);
		TheaterMapTest.assertCentredOn(screen, 48.1210, -1.6030);
		Point centre = TheaterMapTest.pixel(mapView, 48.1210, -1.6030);

		// the map draws the route as joined segments from the position to the theater
		final List<float[]> lines = new ArrayList<float[]>();
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				lines.add(new float[] { x0, y0, x1, y1 });
			}
		});
		assertTrue(lines.size() > 1);
		Point theater = TheaterMapTest.pixel(mapView, 48.1235, -1.6520);
		// The first segment starts within one pixel of the fix, which is also the map's centre.
		assertEquals(centre.x, lines.get(0)[0], 1);
		assertEquals(centre.y, lines.get(0)[1], 1);
		// Each segment starts exactly where the one before it ended, so the route is a single
		// unbroken polyline.
		for (int i = 1; i < lines.size(); i++) {
			assertEquals(lines.get(i - 1)[2], lines.get(i)[0], 0);
			assertEquals(lines.get(i - 1)[3], lines.get(i)[1], 0);
		}
		// The last segment ends within a pixel of the theater's point, 48.1235, -1.6520.
		assertEquals(theater.x, lines.get(lines.size() - 1)[2], 1);
		assertEquals(theater.y, lines.get(lines.size() - 1)[3], 1);
	}

	@Test
	public void aRouteReplyCutShortIsToldAndNothingIsDrawn() throws Exception {
		// iti is set directly, so the route screen builds the same URL as the file name written
		// below.
		AltenItineraireCine.iti = "&origin=48.121,-1.603&destination=48.1235,-1.652";
		// the request's disk copy holds a reply cut short
		String url = "http://maps.googleapis.com/maps/api/directions/json?sensor=true&region=fr" + AltenItineraireCine.iti + "&language=fr";
		new File(CacheService.urlcachedirectorytext).mkdirs();
		// The disk copy's file is named by the URL-encoded request URL inside the text cache
		// directory. Its JSON stops in the middle of a key, so parsing it fails.
		Files.write(new File(CacheService.urlcachedirectorytext, URLEncoder.encode(url)).toPath(), "{\"status\":\"OK\",\"routes\":[{\"overview_poly".getBytes());
		// Listing the URL with the current time in AltenRequest.cache makes the request treat the
		// disk copy as fresh and read it instead of the network.
		AltenRequest.cache.add(new Pair(url, System.currentTimeMillis()));

		AltenItineraireCine screen = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenItineraireCine.class));
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Itinéraire indisponible", ShadowToast.getTextOfLatestToast());
		// The failed parse gives a toast and leaves the map with no overlay at all.
		assertTrue(((MapView) screen.findViewById(R.id.mapview)).getOverlays().isEmpty());
	}

	private static void assertAt(OverlayItem item, String title, double lat, double lon) {
		assertEquals(title, item.getTitle());
		// GeoPoint holds microdegrees, so 48.1210 must read 48121000 within one unit.
		assertEquals(lat * 1e6, item.getPoint().getLatitudeE6(), 1);
		assertEquals(lon * 1e6, item.getPoint().getLongitudeE6(), 1);
	}
}
