package com.android.util.emoji;

/**
 * 自定义的一个emoji实体
 *
 */
public final class EmojiItem {
	/** 表情文本；为空时该格子不显示表情 */
    String emojiText;
    
	/** 表情图片的资源id */
    int emojiResId;
}
