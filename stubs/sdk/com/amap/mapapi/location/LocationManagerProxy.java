package com.amap.mapapi.location;

import android.content.Context;

/**
 * Stand-in for the AMap SDK's LocationManagerProxy. The app only gets an instance; the device's
 * location reaches the map through MyLocationOverlay.
 */
public class LocationManagerProxy {

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}
}
