/*
 * Holds fixed integer ids for three layout resources, written in decimal rather than hexadecimal
 * form.
 */
package com.android.resources;

/**
 * 资源文件 id 定义变量类</br>
 */

/**
 * xml 布局类</br>
 */
public final class LayoutIds {
	
	public static final int listview_waterfall_refresh_header = 2130903125;
	public static final int xlistview_footer = 2130903137;
	public static final int xlistview_header = 2130903138;
}
