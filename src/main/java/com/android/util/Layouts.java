/*
 * Re-exports the library's layout resource ids as int constants, so the widget package inflates
 * them through this class.
 */
package com.android.util;

/**
 * xml 布局 id（com.android.util.widget 使用）</br>
 */
public final class Layouts {
	public static final int popupwindow_actionsheet_bottom = R.layout.popupwindow_actionsheet_bottom;
	public static final int popupwindow_actionsheet_center = R.layout.popupwindow_actionsheet_center;
	public static final int popupwindow_actionsheet_item = R.layout.popupwindow_actionsheet_item;
	public static final int layout_loading = R.layout.layout_loading;
}
