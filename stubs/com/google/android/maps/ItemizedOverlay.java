/*
 * Stand-in for com.google.android.maps.ItemizedOverlay (Google Maps add-on, a device system
 * library that cannot be had here). Draws the marker at each item's projected point; a tap that
 * falls on an item's marker is handed to onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that the middle of its bottom edge sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	/**
	 * Reads the items again through size() and createItem(int).
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public abstract int size();

	protected abstract Item createItem(int i);

	/**
	 * The item at index was tapped; true when it was used.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point at = new Point();
		for (Item item : items) {
			projection.toPixels(item.getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point at = new Point();
		Rect bounds = defaultMarker.getBounds();
		// the last item is drawn on top, so it is asked first
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), at);
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) return onTap(i);
		}
		return false;
	}
}
