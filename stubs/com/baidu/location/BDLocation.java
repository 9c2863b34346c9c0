// Stand-in for the location SDK's BDLocation (the SDK can't be had): one fix of the stand-in's
// device, with the SDK's result type codes.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;

	public static final int TypeCriteriaException = 62;

	public static final int TypeNetWorkException = 63;

	public static final int TypeOffLineLocation = 66;

	public static final int TypeNetWorkLocation = 161;

	public static final int TypeServerError = 167;

	final int locType;

	final String time;

	final double latitude;

	final double longitude;

	final String address;

	final String city;

	BDLocation(int locType, String time, double latitude, double longitude, String address, String city) {
		this.locType = locType;
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getLocationDescribe() {
		return address;
	}

	/**
	 * Radius, speed, satellite count, altitude, direction and operator are fixed at 0 in this
	 * stub, whereas the SDK takes them from each fix.
	 */
	public float getRadius() {
		return 0;
	}

	public float getSpeed() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public double getAltitude() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public int getOperators() {
		return 0;
	}
}
