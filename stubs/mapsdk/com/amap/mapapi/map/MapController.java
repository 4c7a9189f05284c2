/* Stand-in for the map SDK (which can't be had here): moves and zooms a MapView. */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.invalidate();
		}
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}

	/**
	 * Jumps there; the SDK animates.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
