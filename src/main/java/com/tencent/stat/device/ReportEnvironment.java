/*
 * Builds the "ev" environment object that is attached to an outgoing report JSON. Device data live
 * in one static DeviceInfo, created lazily by the first constructor call and then shared by every
 * instance. Each instance keeps its own tracking id and carrier name. fillEnvironment adds device
 * fields only once that cache exists; otherwise "ev" carries just "cn" and "tn".
 */
package com.tencent.stat.device;

import android.content.Context;

import org.json.JSONObject;

public final class ReportEnvironment {
	private static StatLogger logger = StatUtil.getLogger();
	static DeviceInfo deviceInfo;
	private static JSONObject extraData = null;
	Integer trackingId = null;
	String carrierName = null;

	/**
	 * Any failure is logged and swallowed; if getDeviceInfo throws, trackingId and carrierName
	 * stay null.
	 */
	public ReportEnvironment(Context context) {
		try {
			getDeviceInfo(context);
			trackingId = StatUtil.getTrackingId(
					context.getApplicationContext());
			carrierName = StatUtil.getCarrierName(context);
		} catch (Throwable e) {
			logger.logErrorIfEnabled(e);
		}
	}

	/**
	 * Synchronized so concurrent constructors build a single DeviceInfo. It is given the
	 * application context, which the cached object keeps for its whole lifetime.
	 */
	private static synchronized DeviceInfo getDeviceInfo(Context context) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context.getApplicationContext(), (byte) 0);
		}
		return deviceInfo;
	}

	public final void fillEnvironment(JSONObject json) {
		JSONObject environment = new JSONObject();
		try {
			if (deviceInfo != null) {
				// Resolution is width and height joined by "*"; for example, 1080 by 1920 pixels
				// gives "1080*1920".
				StringBuilder resolution = new StringBuilder();
				resolution.append(deviceInfo.displayMetrics.widthPixels);
				resolution.append("*");
				resolution.append(deviceInfo.displayMetrics.heightPixels);
				environment.put("sr", resolution.toString());
				StatUtil.jsonPut(environment, "av", deviceInfo.appVersionName);
				StatUtil.jsonPut(environment, "ch", deviceInfo.channelName);
				StatUtil.jsonPut(environment, "mf", deviceInfo.manufacturer);
				StatUtil.jsonPut(environment, "sv", deviceInfo.sdkVersion);
				StatUtil.jsonPut(environment, "ov",
						Integer.toString(deviceInfo.androidSdkInt));
				environment.put("os", 1);
				StatUtil.jsonPut(environment, "op", deviceInfo.operator);
				StatUtil.jsonPut(environment, "lg", deviceInfo.language);
				StatUtil.jsonPut(environment, "md", deviceInfo.model);
				StatUtil.jsonPut(environment, "tz", deviceInfo.timeZone);
				if (deviceInfo.jailbreak != 0) {
					environment.put("jb", deviceInfo.jailbreak);
				}
				StatUtil.jsonPut(environment, "sd", deviceInfo.sdCard);
				StatUtil.jsonPut(environment, "apn", deviceInfo.appPackageName);
				// Wi-Fi details go into a nested object that is stored under "wf" as its string
				// form, and only when that object ended up with at least one key.
				if (StatUtil.isWifiConnected(deviceInfo.context)) {
					JSONObject wifi = new JSONObject();
					StatUtil.jsonPut(wifi, "bs",
							StatUtil.getWifiBssid(deviceInfo.context));
					StatUtil.jsonPut(wifi, "ss",
							StatUtil.getWifiSsid(deviceInfo.context));
					if (wifi.length() > 0) {
						StatUtil.jsonPut(environment, "wf", wifi.toString());
					}
				}
				StatUtil.jsonPut(environment, "sen", deviceInfo.sensors);
				StatUtil.jsonPut(environment, "cpu", deviceInfo.cpuInfo);
				StatUtil.jsonPut(environment, "ram", deviceInfo.ramInfo);
				StatUtil.jsonPut(environment, "rom", deviceInfo.romInfo);
			}
			StatUtil.jsonPut(environment, "cn", carrierName);
			if (trackingId != null) {
				environment.put("tn", trackingId);
			}
			// Put last, so an exception in any step above leaves json without "ev". "eva" is added
			// only when the static extra data is non-null and non-empty.
			json.put("ev", environment);
			if (extraData != null && extraData.length() > 0) {
				json.put("eva", extraData);
			}
		} catch (Throwable e) {
			logger.logErrorIfEnabled(e);
		}
	}

}
