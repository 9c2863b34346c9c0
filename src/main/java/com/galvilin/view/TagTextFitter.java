/*
 * Applies new text to a tag. The text is cut from the end until it is narrower than
 * TagView.maxWidth minus 10 dp. Emoji codes are turned into spans, and the plain text is kept as
 * the label while the spans are displayed. Finally the tag is laid out again, given its old
 * content, and its sticker text is updated.
 */
package com.galvilin.view;

import android.text.SpannableString;

import com.android.util.common.DeviceUtil;
import com.android.util.emoji.EmojiManager;
import com.android.util.emoji.EmojiSpanBuilder;

final class TagTextFitter implements TextCallback {
  final ImageShowView imageShowView;
  private final TagView tagView;

  TagTextFitter(ImageShowView view, TagView tagView) {
    this.imageShowView = view;
    this.tagView = tagView;
  }

  @Override
  public final void onText(String text) {
    // The first width comes from ImageShowView.measureStickerText; after each cut the tag's own
    // paint measures instead.
    float textWidth = ImageShowView.measureStickerText(this.tagView.getTextView(), text);

    // 文字过宽时从末尾删字，末尾是"[...]"表情码时整段删除
    while (textWidth >= TagView.maxWidth - DeviceUtil.dpToPx(10.0F)) {
      if (textWidth > 0f) {
        int length = text.length();
        if (length > 0) {
          String current = text.substring(0, length);
          // A trailing "]" with any "[" before it removes everything from that "[" in one step:
          // "ab[smile]" becomes "ab". Otherwise one character goes.
          if ("]".equals(current.substring(current.length() - 1))
              && current.lastIndexOf("[") != -1) {
            text = text.substring(0, current.lastIndexOf("["));
          } else {
            text = text.substring(0, text.length() - 1);
          }
        }
        textWidth = this.tagView.getTextView().getPaint().measureText(text);
      }
    }

    // Read before setText, so layoutTagWithText receives the text shown before this change.
    String oldContent = this.tagView.getText().toString();
    String textWithEmoji = EmojiManager.getInstance(this.imageShowView.getContext())
        .replaceEmojis(text);
    SpannableString textSpannable = EmojiSpanBuilder.buildSpannable(
        this.imageShowView.getContext(), textWithEmoji, this.tagView.getTextView().getTextSize());
    // The label keeps the plain text with emoji codes, while the text view shows the spans.
    this.tagView.setLabel(text);
    this.tagView.getTextView().setText(textSpannable);
    this.imageShowView
        .layoutTagWithText(this.tagView, this.tagView.getLeft(), this.tagView.getTop(), oldContent);
    this.imageShowView.updateStickerText(this.tagView);
  }
}
