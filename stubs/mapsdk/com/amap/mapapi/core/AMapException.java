/* Stand-in for the map SDK (which can't be had here): only the members this app calls. */
package com.amap.mapapi.core;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
