/* Stand-in for the map SDK (which can't be had here): one place that a search found. */
package com.amap.mapapi.core;

public class PoiItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
