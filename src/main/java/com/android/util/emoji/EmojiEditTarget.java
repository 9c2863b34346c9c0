/*
 * Holds the EditText that EmojiSelectBox inserts emoji spans into and deletes text from.
 */
package com.android.util.emoji;

import android.widget.EditText;

/**
 * 自定义的编辑表情文本工具类
 *
 */
public final class EmojiEditTarget {
	EditText editText;
	
	public EmojiEditTarget(EditText editText) {
		this.editText = editText;
	}

}
