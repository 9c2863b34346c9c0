/*
 * Application that keeps a static reference to itself, set in onCreate, so static helpers can
 * reach the app context and a list of open activities. Activities are held through weak
 * references, so the list does not keep finished ones alive. CommonActivity adds and removes its
 * entries around its lifecycle. Every static method reads the instance and so needs onCreate to
 * have run.
 */
package com.android.util.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonApplication extends Application {

	private static CommonApplication instance;
	private List<WeakReference<Activity>> activities = new ArrayList<>();

	public static void exitApp() {
		finishAllActivities();
		// Ends the process once every listed activity has been finished.
		System.exit(0);
	}

	/**
	 * Finishes each live activity and drops every entry; unlike exitApp, the process goes on.
	 */
	public static void finishAllActivities() {
		for (Iterator<WeakReference<Activity>> iterator = instance.activities.iterator(); iterator.hasNext();) {
			Activity activity = iterator.next().get();
			if (activity != null) {
				activity.finish();
			}
			iterator.remove();
		}
	}

	public static void addActivity(Activity activity) {
		instance.activities.add(new WeakReference<>(activity));
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static void removeActivity(Activity activity) {
		// Removes every entry whose referent equals the activity. A null activity removes nothing,
		// and cleared references stay in the list.
		for (Iterator<WeakReference<Activity>> iterator = instance.activities.iterator(); iterator.hasNext();) {
			WeakReference<Activity> reference = iterator.next();
			if (activity != null && activity.equals(reference.get())) {
				iterator.remove();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
	}
}
