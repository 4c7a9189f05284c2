/*
 * Base activity that keeps the user's position current. onCreate registers one listener with every
 * enabled location provider. Each fix, stored or new, is written into UserInfo before a worker
 * thread asks Paoqian for its address. The first formatted address goes into currentAddress and is
 * shown in myLocation on the UI thread when a subclass has set that view. reLocation repeats the
 * whole request, and onDestroy unregisters the listener.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位：取得当前位置，存入 UserInfo，并显示其地址
 */
public class LocationActivity extends ThreadHandlerActivity {

	/** 当前位置的地址，地图页面也读它 */
	public static String currentAddress = "";

	/**
	 * Left null here; subclasses assign it if they want the address shown.
	 */
	protected TextView myLocation;
	private LocationManager locationManager;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		requestLocation();
	}

	/** 取最近一次的位置，并等待新的位置 */
	private void requestLocation() {
		// Drops any earlier registration first, so calling this again from reLocation never
		// doubles the listener.
		locationManager.removeUpdates(locationListener);
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			Location l = locationManager.getLastKnownLocation(provider);
			// Keeps the newest stored fix by timestamp. With a GPS fix at time 1000 and a network
			// fix at 2000, the network fix wins.
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
			// minTime and minDistance of 0 ask for every update the provider delivers.
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}
		if (last != null) {
			updateLocation(last);
		}
	}

	private void updateLocation(final Location location) {
		UserInfo.getInstance().setLatitude(location.getLatitude());
		UserInfo.getInstance().setLongitude(location.getLongitude());
		// The address lookup blocks on the network, so it runs off the main thread; one thread is
		// started per fix.
		new Thread() {
			@Override
			public void run() {
				try {
					String result = Paoqian.getInstance().getAddressByJwd(LocationActivity.this,
							location.getLatitude(), location.getLongitude());
					JSONArray results = new JSONObject(result).getJSONArray("results");
					if (results.length() > 0) {
						// Only the first result is used; an empty array leaves the previous
						// address in place.
						currentAddress = results.getJSONObject(0).getString("formatted_address");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// myLocation stays null in screens that never set it, so it is
								// checked here.
								if (myLocation != null && !TextUtils.isEmpty(currentAddress)) {
									myLocation.setText("我的位置:" + currentAddress);
								}
							}
						});
					}
				} catch (PaoqianException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void reLocation() {
		requestLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(locationListener);
	}
}
