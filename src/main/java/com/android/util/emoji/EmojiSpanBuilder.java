/*
 * Turns emoji markup in a string into inline images. At each '[' the text is matched against both
 * [e]code[/e] and the bracketed names in emojiTexts, and a match is covered by an ImageSpan sized
 * from the text size. The three arrays share indexes, so entry i of emojiTexts and emojiCodes maps
 * to emojiResIds[i].
 */
package com.android.util.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.android.util.R;

/**
 * 表情表与表情文本转换工具类</br>
 * 把文本中的 [e]16进制编码[/e]（EmojiManager.replaceEmojis 的结果）和 [名称] 表情换成图片。
 */
public final class EmojiSpanBuilder {

	/** 内置表情的图片资源id，与 emojiTexts 一一对应 */
	public static int[] emojiResIds = {
		R.drawable.emoji_1f604, R.drawable.emoji_1f60a, R.drawable.emoji_1f609, R.drawable.emoji_1f60d,
		R.drawable.emoji_1f602, R.drawable.emoji_1f622, R.drawable.emoji_1f620, R.drawable.emoji_1f44d
	};

	/** 插入文本框的表情文本 */
	public static String[] emojiTexts = {
		"[笑脸]", "[微笑]", "[眨眼]", "[喜欢]", "[笑哭]", "[流泪]", "[生气]", "[赞]"
	};

	/** 同一表情的 emoji 编码（emoji.xml） */
	private static String[] emojiCodes = {
		"1f604", "1f60a", "1f609", "1f60d", "1f602", "1f622", "1f620", "1f44d"
	};

	/** 表情大小：图片原始尺寸或文字大小的倍数 */
	public static float emojiScale = 1.2f;

	private EmojiSpanBuilder() { /*非实例类*/
	}

	/**
	 * 把表情编码换成按文字大小缩放的图片；没有图片的编码保留原文。
	 */
	public static SpannableString buildSpannable(Context context, String text, float textSize) {
		SpannableString spannable = new SpannableString(text);
		// Side of the square image in pixels: for textSize 20 and the default scale 1.2 it is 24.
		int size = (int) (textSize * emojiScale);
		int start = text.indexOf('[');
		while (start != -1) {
			int end = -1;
			int resId = 0;
			// An [e] with no closing [/e] leaves end at -1 and resId at 0, so it stays as text.
			if (text.startsWith("[e]", start)) {
				int close = text.indexOf("[/e]", start);
				if (close != -1) {
					end = close + 4;
					// The code between the tags must equal an emojiCodes entry exactly; an unknown
					// code gives 0.
					resId = find(emojiCodes, text.substring(start + 3, close));
				}
			} else {
				// Names are tried in array order and the first match wins.
				for (int i = 0; i < emojiTexts.length; i++) {
					if (text.startsWith(emojiTexts[i], start)) {
						end = start + emojiTexts[i].length();
						resId = emojiResIds[i];
						break;
					}
				}
			}
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Scanning resumes after the replaced run, so spans never overlap.
				start = text.indexOf('[', end);
			} else {
				// With no match, the scan steps past this bracket so the loop always moves
				// forward.
				start = text.indexOf('[', start + 1);
			}
		}
		return spannable;
	}

	/**
	 * Linear search that returns emojiResIds at the index where codes matches, or 0, which the
	 * caller treats as no image.
	 */
	private static int find(String[] codes, String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code)) {
				return emojiResIds[i];
			}
		}
		return 0;
	}

	/**
	 * 编辑框内容转回纯文本：表情图片盖在自己的 [名称] 文本上，所以文本即是编码。
	 */
	public static String toPlainText(CharSequence text) {
		return text.toString();
	}
}
