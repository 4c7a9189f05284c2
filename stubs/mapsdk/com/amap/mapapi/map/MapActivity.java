/* Stand-in for the map SDK (which can't be had here): the activity that hosts a MapView. */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
	public static final int MAP_MODE_VECTOR = 2;

	/** Only vector maps are drawn here, so the mode changes nothing. */
	public void setMapMode(int mode) {
	}
}
