/*
 * Re-exports the library's drawable resource ids as plain int constants, so the widget package
 * reaches them through one class.
 */
package com.android.util;

/**
 * 图片资源 id（com.android.util.widget 使用）</br>
 */
public final class Drawables {
	public static final int bg_transparent = R.drawable.bg_transparent;
	public static final int pop_all_selector = R.drawable.pop_all_selector;
	public static final int pop_top_selector = R.drawable.pop_top_selector;
	public static final int pop_bottom_selector = R.drawable.pop_bottom_selector;
}
