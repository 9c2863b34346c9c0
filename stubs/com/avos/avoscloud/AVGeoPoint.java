// Stand-in for the cloud SDK's AVGeoPoint (the SDK can't be had): a latitude and longitude in
// degrees, with the great-circle distance between two points.
package com.avos.avoscloud;

public class AVGeoPoint {

	final double latitude;

	final double longitude;

	public AVGeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Haversine distance on a sphere of the earth's mean radius.
	 */
	public double distanceInKilometersTo(AVGeoPoint point) {
		double dLat = Math.toRadians(point.latitude - latitude);
		double dLng = Math.toRadians(point.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(point.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
