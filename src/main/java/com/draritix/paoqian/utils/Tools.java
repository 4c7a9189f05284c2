/*
 * Static system and math helpers: whether external storage is mounted, the app's version code and
 * name, the SDK level, screen density, readable byte sizes, and great-circle distance in meters.
 * No state is shared.
 */
package com.draritix.paoqian.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

/**
 * 系统工具类
 * 
 */
public class Tools {

	// 地球近似半径平均值 单位：米
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 获取sdcard是否存在的状态
	 */
	public static boolean isSdcardExist() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}

	}

	public static int getLocalVersionCode(Context ctx) {
		// Stays -1 when the package info is not found.
		int versionCode = -1;
		PackageManager mPackageManager = ctx.getPackageManager();
		try {
			PackageInfo info = mPackageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {

		}
		return sdkVersion;
	}

	public static String getLocalVersionName(Context ctx) {
		// Stays empty when the package info is not found.
		String versionName = "";
		PackageManager mPackageManager = ctx.getPackageManager();
		try {
			PackageInfo info = mPackageManager.getPackageInfo(
					ctx.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取屏幕密度
	 */
	public static float getDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static String getStringByteSize(int size) {
		// Both limits are strict: 1024 gives "1024 B", 1536 gives "1.5 KB" and exactly 1048576
		// gives "1024.0 KB".
		if (size > 1024 * 1024) {
			return String.format("%.1f MB", 1f * size / (1024 * 1024));
		} else if (size > 1024) {
			return String.format("%.1f KB", 1f * size / (1024));
		} else {
			return String.format("%d B", size);
		}
	}

	private static double rad(double d) {
		// Degrees to radians, so 180 gives π.
		return d * Math.PI / 180.0;
	}

	public static long GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula: s is the central angle in radians between the points, and multiplying
		// by EARTH_RADIUS turns it into meters.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 is integer division: 1234.56789 becomes
		// 12345679, then 1234, leaving whole meters.
		s = Math.round(s * 10000) / 10000;
		return (long) s;
	}
}
