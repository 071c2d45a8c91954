/*
 * Stand-in for com.google.android.maps.Projection (Google Maps add-on, a device system library
 * that cannot be had here). A plain linear projection: the map's centre sits in the middle of
 * the view, and 360 degrees take 256 pixels at zoom 0, twice as many at each level above.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final GeoPoint centre;
	private final int width;
	private final int height;
	/** pixels per micro-degree */
	private final double scale;

	Projection(GeoPoint centre, int zoom, int width, int height) {
		this.centre = centre;
		this.width = width;
		this.height = height;
		this.scale = 256.0 * Math.pow(2, zoom) / 360e6;
	}

	/**
	 * Screen pixel of a point, put in out (a new Point when out is null) and returned.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		out.x = width / 2 + (int) Math.round((in.getLongitudeE6() - centre.getLongitudeE6()) * scale);
		out.y = height / 2 - (int) Math.round((in.getLatitudeE6() - centre.getLatitudeE6()) * scale);
		return out;
	}

	/**
	 * The point under a screen pixel; MapView turns a tap into a GeoPoint with it.
	 */
	GeoPoint fromPixels(int x, int y) {
		return new GeoPoint(centre.getLatitudeE6() - (int) Math.round((y - height / 2) / scale),
				centre.getLongitudeE6() + (int) Math.round((x - width / 2) / scale));
	}
}
