/*
 * Mutable bean whose fields start at null or zero and change only through setters. tel, level and
 * amount can be set but have no getters here. distance and checkinDate are kept as strings,
 * exactly as supplied.
 */
package com.draritix.paoqian.model;

/**
 * 商家、签到活动和签到记录共用的信息
 */
public class BusinessInfo {
	/**
	 * Item id, separate from sellerid below, which identifies the seller.
	 */
	private long id;
	private String url;
	private String sellerName;
	private long sellerid;
	/**
	 * Coordinates default to 0.0 when never set, which is a real point rather than a missing
	 * value.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Kept as text as supplied; no unit or rounding is applied here.
	 */
	private String distance;
	private String tel;
	private int level;
	private String addr;
	private String typeName;
	private long amount;
	private String checkinDate;
	private String checkinName;
	/**
	 * Android drawable resource id. GalleryImageAdapter passes it to setImageResource, so it must
	 * name a real drawable whenever the item is shown in the banner.
	 */
	private int resid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public long getSellerid() {
		return sellerid;
	}

	public void setSellerid(long sellerid) {
		this.sellerid = sellerid;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(String checkinDate) {
		this.checkinDate = checkinDate;
	}

	public String getCheckinName() {
		return checkinName;
	}

	public void setCheckinName(String checkinName) {
		this.checkinName = checkinName;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}
}
