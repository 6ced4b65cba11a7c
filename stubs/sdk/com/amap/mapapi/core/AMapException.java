package com.amap.mapapi.core;

/**
 * Stand-in for the AMap SDK's AMapException, declared by Route.calculateRoute.
 */
public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
