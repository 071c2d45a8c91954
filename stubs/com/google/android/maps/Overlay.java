/*
 * Stand-in for com.google.android.maps.Overlay (Google Maps add-on, a device system library
 * that cannot be had here): something drawn over the map that may answer a tap.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * Called by MapView.onDraw for each overlay, in list order. Draws nothing here.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map at p; true when this overlay used it, which stops the overlays below.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
