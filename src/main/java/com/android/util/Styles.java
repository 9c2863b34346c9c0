/*
 * Re-exports one style resource id for widget code.
 */
package com.android.util;

/**
 * 样式 id（com.android.util.widget 使用）</br>
 */
public final class Styles {
	public static final int loading_dialog = R.style.loading_dialog;
}
