/*
 * Holds fixed integer ids for text resources as static final constants that other code reads by
 * name.
 */
package com.android.resources;

/**
 * 资源文件 id 定义变量类</br>
 */

/**
 * 字符资源类</br>
 */
public final class StringIds {
	
	/**
	 * The sum is fixed at compile time: 2131099648 equals 0x7f060000, so this is 0x7f060003, which
	 * fills the gap between hint_loading (0x7f060002) and footer_hint_normal (0x7f060004).
	 */
	public static final int xlistview_header_last_time= 2131099648+3;
	public static final int xlistview_header_hint_normal = 0x7f060000;
	public static final int xlistview_header_hint_ready =  0x7f060001;
	public static final int xlistview_header_hint_loading =  0x7f060002;
	public static final int xlistview_footer_hint_normal = 0x7f060004;
	public static final int xlistview_footer_hint_ready = 0x7f060005;
	public static final int ptr_pull_to_refresh = 0x7f060006;
	public static final int ptr_release_to_refresh = 0x7f060007;
	public static final int ptr_loading = 0x7f060008;
	public static final int ptr_last_updated = 0x7f060009;
	public static final int image_default_description = 0x7f06000a;
	

}
