// Stand-in for the analytics SDK's StatUtil (the SDK can't be had): what the device tells plainly
// (screen, app version, operator), no Wi-Fi connection, and no value for the rest.
package com.tencent.stat.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUtil {

	private static final StatLogger logger = new StatLogger();

	public static StatLogger getLogger() {
		return logger;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getSimOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}

	public static String getCarrierName(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public static int getRootStatus() {
		return 0;
	}

	public static String getExternalStorageInfo(Context context) {
		return null;
	}

	public static String getAllSensors(Context context) {
		return null;
	}

	public static Object getCpuInfo() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getRamInfo(Context context) {
		return null;
	}

	public static String getRomInfo() {
		return null;
	}

	public static Integer getTrackingId(Context context) {
		return null;
	}

	public static int getActivationFlag(Context context) {
		return 0;
	}

	public static int getEventIndex(Context context) {
		return 0;
	}

	/**
	 * Leaves out an empty value.
	 */
	public static void jsonPut(JSONObject json, String key, String value) throws JSONException {
		if (value != null && value.length() > 0) {
			json.put(key, value);
		}
	}

	/**
	 * Always false in this stub, whatever the device's network, unlike the SDK, which checks the
	 * connection; the Wi-Fi BSSID and SSID likewise stay null.
	 */
	public static boolean isWifiConnected(Context context) {
		return false;
	}

	public static String getWifiBssid(Context context) {
		return null;
	}

	public static String getWifiSsid(Context context) {
		return null;
	}
}
