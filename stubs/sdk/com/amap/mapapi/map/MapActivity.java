package com.amap.mapapi.map;

import android.app.Activity;

/**
 * Stand-in for the AMap SDK's MapActivity, the base of screens that hold a MapView. This stand-in
 * needs nothing beyond a plain Activity.
 */
public class MapActivity extends Activity {
}
