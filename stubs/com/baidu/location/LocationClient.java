// Stand-in for the location SDK's LocationClient (the SDK and its positioning can't be had): a
// device that, once started, reports to its listeners on the main thread, at once and then
// every scan span, the fix set in the shared preferences "baidu_location" ("latitude" and
// "longitude" as strings, "address", "city"), as a network fix; with none set, a fix of type
// TypeCriteriaException (no means to locate).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;

	private final List<BDLocationListener> listeners = new ArrayList<>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000 && !listeners.isEmpty()) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	/**
	 * No more fixes are reported until the next start.
	 */
	public void stop() {
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		SharedPreferences settings = context.getSharedPreferences("baidu_location", Context.MODE_PRIVATE);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if (!settings.contains("latitude") || !settings.contains("longitude")) {
			return new BDLocation(BDLocation.TypeCriteriaException, time, 0, 0, null, null);
		}
		// A stored latitude or longitude that does not parse as a number throws
		// NumberFormatException on the main thread.
		return new BDLocation(BDLocation.TypeNetWorkLocation, time, Double.parseDouble(settings.getString("latitude", "0")),
				Double.parseDouble(settings.getString("longitude", "0")), settings.getString("address", null),
				settings.getString("city", null));
	}
}
