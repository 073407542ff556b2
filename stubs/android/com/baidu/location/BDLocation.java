// Stand-in for Baidu Location's BDLocation: one location fix.
package com.baidu.location;

public class BDLocation {
	/** A fix was found. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be made. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String address;

	public BDLocation(int locType, double latitude, double longitude, String city, String address) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}
}
