/*
 * Stand-in for com.google.android.maps.MapController (Google Maps add-on, a device system
 * library that cannot be had here). Keeps the centre and zoom level the Projection works from;
 * there is no animation, the map jumps to the new centre.
 */
package com.google.android.maps;

public class MapController {

	/** Zoom levels of the map: 1 shows the whole world, each level doubles the scale. */
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mapView;
	GeoPoint centre = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		centre = point;
		mapView.invalidate();
	}

	/**
	 * @return the zoom level set, kept within the map's levels
	 */
	public int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return zoom;
	}
}
