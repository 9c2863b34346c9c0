/*
 * Re-exports view ids from the library's layouts as int constants, so widget code refers to them
 * through this class. Each constant holds the same value as its R.id field.
 */
package com.android.util;

/**
 * 控件 id（com.android.util.widget 使用）</br>
 */
public final class Ids {
	public static final int popup_window_action_bottom_layout = R.id.popup_window_action_bottom_layout;
	public static final int popup_window_bottom_list = R.id.popup_window_bottom_list;
	public static final int popup_window_action_cancel = R.id.popup_window_action_cancel;
	public static final int popup_window_center_list = R.id.popup_window_center_list;
	public static final int popup_window_list_item_button = R.id.popup_window_list_item_button;
	public static final int popup_window_list_item_line = R.id.popup_window_list_item_line;
	public static final int loading_dialog_view = R.id.loading_dialog_view;
	public static final int loading_image = R.id.loading_image;
}
