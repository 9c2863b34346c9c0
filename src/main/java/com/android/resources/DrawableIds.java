/*
 * Holds fixed integer ids for image resources as static final constants that other code reads by
 * name; nothing here computes or changes them.
 */
package com.android.resources;

/**
 * 资源文件 id 定义变量类</br>
 */

/**
 * 图片资源类</br>
 */
public final class DrawableIds {
	
	public static final int ic_launcher = 0x7f020134;
	public static final int refresh_down_arrow = 0x7f02015b;
	public static final int xlistview_arrow = 0x7f020186;
	public static final int updating = 0x7f020183;
	public static final int wheel_bg = 0x7f020184;
	public static final int wheel_val = 0x7f020185;
}
