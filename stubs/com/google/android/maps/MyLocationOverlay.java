/*
 * Stand-in for com.google.android.maps.MyLocationOverlay (Google Maps add-on, a device system
 * library that cannot be had here). While enabled it follows the location providers and draws
 * the last fix as a blue dot. No compass is drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager locationManager;
	private final MapView mapView;
	private boolean myLocation;
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	/**
	 * @return false when no location provider is enabled
	 */
	public boolean enableMyLocation() {
		myLocation = true;
		boolean any = false;
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 1000, 10, this);
			if (fix == null) fix = locationManager.getLastKnownLocation(provider);
			any = true;
		}
		return any;
	}

	public void disableMyLocation() {
		myLocation = false;
		locationManager.removeUpdates(this);
	}

	/**
	 * @return false: there is no compass here
	 */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!myLocation || fix == null) return;
		Point at = mapView.getProjection().toPixels(
				new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(at.x, at.y, 8, paint);
	}
}
