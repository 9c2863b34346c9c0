/*
 * Holds a snapshot of device and app properties, all read once when the object is built. Field
 * initializers take the Build and Locale values first, then the constructor fills the rest from
 * StatUtil helpers, the Context and TimeZone. ReportEnvironment reads these package-visible fields
 * directly to fill its report.
 */
package com.tencent.stat.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.stat.StatCommon;

import java.util.Locale;
import java.util.TimeZone;

final class DeviceInfo {
	DisplayMetrics displayMetrics;
	String appVersionName;
	String channelName;
	String sdkVersion = "1.6.2";
	int androidSdkInt = Build.VERSION.SDK_INT;
	String model = Build.MODEL;
	String manufacturer = Build.MANUFACTURER;
	String language = Locale.getDefault().getLanguage();
	String operator;
	String timeZone;
	/**
	 * Zero is the default; ReportEnvironment writes "jb" only when StatUtil.getRootStatus returns
	 * a nonzero value.
	 */
	int jailbreak = 0;
	String sdCard;
	String appPackageName = null;
	Context context = null;
	String sensors = null;
	String cpuInfo = null;
	String ramInfo = null;
	String romInfo = null;

	private DeviceInfo(Context context) {
		this.context = context;
		displayMetrics = StatUtil.getDisplayMetrics(context);
		appVersionName = StatUtil.getAppVersion(context);
		channelName = StatCommon.getInstallChannel(context);
		operator = StatUtil.getSimOperator(context);
		timeZone = TimeZone.getDefault().getID();
		jailbreak = StatUtil.getRootStatus();
		sdCard = StatUtil.getExternalStorageInfo(context);
		appPackageName = context.getPackageName();
		// Sensors are queried only on API 14 (ICE_CREAM_SANDWICH) and above; on older releases the
		// field stays null.
		if (androidSdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			sensors = StatUtil.getAllSensors(context);
		}
		cpuInfo = StatUtil.getCpuInfo().toString();
		ramInfo = StatUtil.getRamInfo(context);
		romInfo = StatUtil.getRomInfo();
	}

	DeviceInfo(Context context, byte unused) {
		this(context);
	}
}
