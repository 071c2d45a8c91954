/*
 * Stand-in for com.google.android.maps.MapView (Google Maps add-on, a device system library
 * that cannot be had here). A plain renderer: no tiles, no network. It fills itself with a flat
 * colour, draws its overlays over it in list order, and hands a tap to the overlays, the top one
 * first. The built-in zoom controls are a ZoomControls at the bottom centre.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int GROUND = 0xFFE9E5DC;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// a ViewGroup skips onDraw unless told otherwise
		setWillNotDraw(false);
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(controller.zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.setZoom(controller.zoom - 1);
				}
			});
			addView(zoomControls);
		}
		if (zoomControls != null) zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection(controller.centre, controller.zoom, getWidth(), getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (zoomControls != null) {
			int w = zoomControls.getMeasuredWidth();
			int h = zoomControls.getMeasuredHeight();
			int x = (r - l - w) / 2;
			zoomControls.layout(x, b - t - h, x + w, b - t);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(GROUND);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) break;
			}
		}
		return true;
	}
}
