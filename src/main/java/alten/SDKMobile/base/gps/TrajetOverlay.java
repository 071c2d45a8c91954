/*
 * Draws a Trajet on a Google Maps MapView as a blue polyline. On every draw it walks the route's
 * point list, converts each consecutive pair from degrees to GeoPoint microdegrees, projects both
 * to screen pixels and joins them with a 4-pixel line.
 */
package alten.SDKMobile.base.gps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public class TrajetOverlay extends Overlay {
	private Trajet trajet;
	public TrajetOverlay(Trajet trajet){
		super();
		this.trajet=trajet;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {	
		super.draw(canvas, mapView, shadow);
		GeoPoint geoPoint,geoPoint2;
		GPSPoint gpsPoint;
		GPSPoint gpsPoint2;
		ArrayList<GPSPoint> listpoint=trajet.getList();
		// Stops at size-1 because each step draws from point i to i+1; a route with zero or one
		// point draws nothing.
		for (int i=0;i<listpoint.size()-1;i++){
			gpsPoint=listpoint.get(i);
			// Degrees times 1E6, truncated to int: 48.8566 becomes 48856600.
			geoPoint = new GeoPoint((int) (gpsPoint.getLat() * 1E6), (int) (gpsPoint.getLon() * 1E6));
			gpsPoint2=listpoint.get(i+1);
			geoPoint2 = new GeoPoint((int) (gpsPoint2.getLat() * 1E6), (int) (gpsPoint2.getLon() * 1E6));
			Projection myprojection = mapView.getProjection();
			Point point = new Point();
			myprojection.toPixels(geoPoint, point);
			Point point2 = new Point();
			myprojection.toPixels(geoPoint2, point2);
			Paint temp=new Paint();
			temp.setColor(Color.BLUE);temp.setStrokeWidth(4);
			canvas.drawLine(point.x, point.y, point2.x,point2.y, temp);

		}
	}

}
