/*
 * Re-exports the library's animation resource ids as int constants that widget code reads through
 * this class.
 */
package com.android.util;

/**
 * 动画资源 id（com.android.util.widget 使用）</br>
 */
public final class Anims {
	public static final int push_bottom_in = R.anim.push_bottom_in;
	public static final int fade_ins = R.anim.fade_ins;
	public static final int anim_loading = R.anim.anim_loading;
}
