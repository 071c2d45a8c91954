/*
 * Shows a driving route to a theater on a map, and needs the static title and iti to be set before
 * the activity starts. onCreate reuses the localisation layout without its current-position view
 * and list button, places the map below the action bar, and sends a Google Directions request
 * built from iti. onRetrieveRequest parses the reply into a Trajet, draws the path with start and
 * end markers and a location-and-compass overlay, and centers the map on the last GPS fix. onStop
 * turns location and compass off.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenMapActivity;
import alten.SDKMobile.base.gps.Trajet;
import alten.SDKMobile.base.gps.TrajetOverlay;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AltenItineraireCine extends AltenMapActivity {

	private MapView mapView;
	private TrajetOverlay overlaytrajet;
	private Trajet trajet;

	protected static String title;
	protected static String iti;
	private Overlaytwopoint overlay;
	private MyLocationOverlay lover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);

		setContentView(R.layout.localisationlayout);

		RelativeLayout rll = (RelativeLayout)findViewById(R.id.localisation_layoutMap);
		View v = findViewById(R.id.lcurrent);
		rll.removeView(v);
		View v2 = findViewById(R.id.buttonlist);
		rll.removeView(v2);
		View viewtest = rll.findViewById(R.id.mapview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewtest.getLayoutParams();	
		 
	    params.addRule(RelativeLayout.BELOW, R.id.actionbar);
		
		
		ActionBar actionbar =  (ActionBar)findViewById(R.id.actionbar);
		actionbar.setTitle(title);		 
		ActionMutable actionhome = new ActionMutable(R.drawable.iconbar);
		actionhome.setOnActionlistener(new ActionListener()
		{
			@Override
			public void performAction(View view)
			{
				finish();		
			}
		});
		actionbar.setHomeAction(actionhome);
		 
		
		mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        
		
		// iti supplies the origin and destination parameters, appended after region=fr, for
		// example "&origin=48.85,2.35&destination=48.87,2.30".
		String stringrequest = "http://maps.googleapis.com/maps/api/directions/json?sensor=true&region=fr"+iti+"&language=fr";

		// The reply is handled by onRetrieveRequest.
		useRequest(new AltenRequest(stringrequest),false);

	}
	@Override
	public void onRetrieveRequest(String response) {
		
		try {

			JSONObject jo = new JSONObject(response);

			trajet = new Trajet(jo);

		} catch (JSONException e) {

			// An empty Trajet stands for a failed parse, so the emptiness check below covers both
			// a bad reply and a reply without a route.
			trajet= new Trajet();
		}
		// An unreadable reply, or one without a route, leaves no point to draw.
		if (trajet.getList().isEmpty()) {
			Toast.makeText(this, "Itinéraire indisponible", Toast.LENGTH_LONG).show();
			return;
		}

		overlaytrajet = new TrajetOverlay(trajet);
		
		mapView.getOverlays().remove(lover);
		mapView.getOverlays().remove(overlaytrajet);

		
		//Start and end markers of the route
		
		
				overlay = new Overlaytwopoint(getResources().getDrawable(R.drawable.marker),this);
				// GeoPoint takes microdegrees, so degrees are multiplied by 1E6 and truncated:
				// 48.8566 gives 48856600.
				GeoPoint point0 = new GeoPoint((int)(trajet.getList().get(0).getLat()*1E6), (int)(trajet.getList().get(0).getLon()*1E6));
				OverlayItem overlayitem0 = new OverlayItem(point0, "Départ", "");
				overlay.addOverlay(overlayitem0);

				// The last point of the route becomes the arrival marker; with a one-point route
				// both markers sit on the same spot.
				GeoPoint point1 = new GeoPoint((int)(trajet.getList().get(trajet.getList().size()-1).getLat()*1E6), (int)(trajet.getList().get(trajet.getList().size()-1).getLon()*1E6));

					
					OverlayItem overlayitem1 = new OverlayItem(point1, "Arrivée", "");
					overlay.addOverlay(overlayitem1);
							
		

		
		mapView.getOverlays().add(overlaytrajet);
		mapView.getOverlays().add(overlay);

		// A new location overlay is made for each reply, after any earlier one has been removed
		// above.
		lover = new MyLocationOverlay(this, mapView);
		lover.enableMyLocation();
		lover.enableCompass();
		mapView.getOverlays().add(lover);
		
		MapController cont = mapView.getController();
		// The camera moves to the device's last GPS fix, not to the route start, at zoom level 15.
		cont.animateTo(new GeoPoint((int)(Gpslistener.la*1E6), (int)(Gpslistener.lo*1E6)));
		cont.setZoom(15);

		mapView.invalidate();
	
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// lover stays null when no route was drawn, because onRetrieveRequest returns before
		// creating it.
		if (lover != null) {
			lover.disableMyLocation();
			lover.disableCompass();
			mapView.getOverlays().remove(lover);
		}


	}

	
	
}
