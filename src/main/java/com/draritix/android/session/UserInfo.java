/*
 * Holds one process-wide record of the logged-in user's id and phone and the latest known latitude
 * and longitude. getInstance creates it lazily under the class lock, but the getters and setters
 * are unsynchronized. The numeric fields read 0 until they are set.
 */
package com.draritix.android.session;

/**
 * 登录的用户和当前位置
 */
public class UserInfo {

	private static UserInfo instance = null;

	private int uid;
	private String phone;
	private double latitude;
	private double longitude;

	private UserInfo() {
	}

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
