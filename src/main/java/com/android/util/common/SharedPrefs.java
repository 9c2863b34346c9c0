/*
 * Reads and writes values in the private preference file named "battle" through the app context.
 */
package com.android.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

	/**
	 * Reads string values only; a missing key returns defValue.
	 */
	public static String getPref(String key, String defValue) {
		return CommonApplication.getAppContext()
				.getSharedPreferences("battle", Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	@SuppressWarnings("CommitPrefEdits")
	public static void putPref(String key, Object value) {
		// A null value is ignored. A type other than String, Integer, Boolean, Long or Float
		// commits an editor that has no changes.
		if (value != null) {
			SharedPreferences.Editor editor = CommonApplication.getAppContext()
					.getSharedPreferences("battle", Context.MODE_PRIVATE)
					.edit();
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			}
			// commit writes synchronously before it returns.
			editor.commit();
		}
	}
}
