/*
 * Stores the signed-in user's profile, password, login flag and last location as key/value strings
 * through the inherited putPref/getPref helpers; the plain string getters return an empty string
 * when nothing was saved. saveUserBaseInformation copies a whole UserBaseInformation in one pass,
 * while the location is written as strings and parsed back into a LocationInfo with fixed fallback
 * coordinates. md5 gives a lowercase hex digest of a string.
 */
package com.galvilin.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.util.common.CommonApplication;
import com.android.util.common.SharedPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UserPreferences extends SharedPrefs {
	
	/**
	 * These are the stored key names; renaming one leaves values saved under the old name
	 * unreachable.
	 */
	private static String phoneKey = "PHONE_NUMBER";
	private static String usernameKey = "username";
	private static String passwordKey = "password";
	private static String userIdKey = "user_indentification";
	
	private static String headingUrlKey = "user_headingurl";
	private static String cityKey = "user_city";
	private static String sexKey = "user_sex";
	private static String nicknameKey = "nickname";
	private static String descriptionKey = "description";
	private static String longitudeKey = "location_longtitude";
	private static String latitudeKey = "location_latitude";
	private static String timeKey = "location_time";
	private static String addressKey = "location_address";

	private static String loginStateKey = "login_state";

	/**
	 * Fallback coordinates that getLocation returns until a location has been saved.
	 */
	public static double defaultLongitude = 104.06;
	public static double defaultLatitude = 30.67;

	/**
	 * Reads the flag directly from the private "battle" preferences file instead of through
	 * getPref, yielding false when it was never set.
	 */
	public static boolean isLoggedIn() {
		SharedPreferences sharedPrefs;
		sharedPrefs = CommonApplication.getAppContext().getSharedPreferences(
				"battle", Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean(loginStateKey, false);
	}

	public static void setLoginState(boolean loggedIn) {
		putPref(loginStateKey, loggedIn);
	}

	public static String getUserId() {
		return getPref(userIdKey, "");
	}

	/**
	 * Writes phoneKey twice, first with the username and then with getMobile, so the stored phone
	 * number ends up as the mobile value.
	 */
	public static void saveUserBaseInformation(
			UserBaseInformation userBaseInformation) {
		String userid = userBaseInformation.getUserid();
		putPref(userIdKey, userid);
		
		String username = userBaseInformation.getUsername();
		putPref(phoneKey, username);
		
		String usernameTmp = userBaseInformation.getUsername();
		putPref(usernameKey, usernameTmp);
		
		String headingUrl = userBaseInformation.getHeadingurl();
		putPref(headingUrlKey, headingUrl);
		
		String nickname = userBaseInformation.getNickname();
		putPref(nicknameKey, nickname);
		
		String city = userBaseInformation.getCity();
		putPref(cityKey, city);
		
		String sex = userBaseInformation.getSex();
		putPref(sexKey, sex);
		
		String phone = userBaseInformation.getMobile();
		putPref(phoneKey, phone);
		
		String description = userBaseInformation.getDescription();
		putPref(descriptionKey, description);
	}
	
	/**
	 * A null location is ignored; the doubles are saved as strings, for example 104.06 becomes
	 * "104.06".
	 */
	public static void saveLocation(LocationInfo location) {
		if (location != null) {
			String longitude = Double.toString(location.longitude);
			putPref(longitudeKey, longitude);
			
			String latitude = Double.toString(location.latitude);
			putPref(latitudeKey, latitude);
			
			String time = location.time;
			putPref(timeKey, time);
			
			String address = location.address;
			putPref(addressKey, address);
		}
	}
	
	/**
	 * Each missing key falls back to a default: the coordinates to 104.06 and 30.67, time and
	 * address to the LocationInfo initial values. The coordinate strings go through
	 * Double.valueOf, which throws NumberFormatException if a stored value is not a number.
	 */
	public static LocationInfo getLocation() {
		LocationInfo locationInfo = new LocationInfo();
		
		String longitude = getPref(longitudeKey,
				Double.toString(defaultLongitude));
		String latitude = getPref(latitudeKey, Double.toString(defaultLatitude));
		String time = getPref(timeKey, locationInfo.time);
		String address = getPref(addressKey, locationInfo.address);
		
		locationInfo.longitude = Double.valueOf(longitude);
		locationInfo.latitude = Double.valueOf(latitude);
		
		locationInfo.time = time;
		locationInfo.address = address;
		return locationInfo;
	}

	public static String getUsername() {
		return getPref(usernameKey, "");
	}

	public static void setPassword(String password) {
		putPref(passwordKey, password);
	}

	public static String getPassword() {
		return getPref(passwordKey, "");
	}

	public static void setHeadingUrl(String headingUrl) {
		putPref(headingUrlKey, headingUrl);
	}

	public static String getHeadingUrl() {
		return getPref(headingUrlKey, "");
	}

	public static void setCity(String city) {
		putPref(cityKey, city);
	}

	public static String getCity() {
		return getPref(cityKey, "");
	}

	public static void setSex(String sex) {
		putPref(sexKey, sex);
	}

	public static String getSex() {
		return getPref(sexKey, "");
	}

	public static void setNickname(String nickname) {
		putPref(nicknameKey, nickname);
	}

	public static String getNickname() {
		return getPref(nicknameKey, "");
	}

	public static void setDescription(String description) {
		putPref(descriptionKey, description);
	}

	public static String getDescription() {
		return getPref(descriptionKey, "");
	}
	
	public static String getPhoneNumber() {
		return getPref(phoneKey, "");
	}

	/**
	 * Hashes the string's default-charset bytes with MD5 and emits two lowercase hex digits per
	 * byte, giving 32 characters; if MD5 is unavailable it returns the decimal hashCode instead.
	 */
	public static String md5(String string) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] hash;
			hash = md.digest(string.getBytes());
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads bytes below 0x10 because toHexString drops the leading zero: 0x0A would
				// otherwise give "a" instead of "0a".
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(string.hashCode());
		}
	}

}
