// Stand-in for Baidu Map's LatLng: a geographic point.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Great-circle distance in metres. */
	public double distanceTo(LatLng other) {
		double r = 6371000, p1 = Math.toRadians(latitude), p2 = Math.toRadians(other.latitude);
		double dp = p2 - p1, dl = Math.toRadians(other.longitude - longitude);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
