/*
 * Stand-in for com.google.android.maps.MapActivity, part of the Google Maps add-on: a system
 * library of the device that no registry serves, so it cannot be had here. A plain Activity.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the activity shows a route; each map activity answers it.
	 */
	protected abstract boolean isRouteDisplayed();
}
