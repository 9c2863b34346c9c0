package com.android.resources;

/**
 * 资源文件 id 定义变量类</br>
 */

/**
 * 线条颜色类</br>
 */
public final class LineBorderIds {
	
	/**
	 * Hard-coded resource id: decimal 2131034112 is 0x7f050000. It must match the generated value,
	 * or lookups resolve to another resource.
	 */
	public static final int province_line_border = 2131034112;
}
