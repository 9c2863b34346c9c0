/*
 * One-shot pre-draw listener that places a tag from saved StickerText coordinates. The coordinates
 * are scaled from the image size they were saved against to the view's current size, and the new
 * position is written back through updateStickerText.
 */
package com.galvilin.view;

import android.view.ViewTreeObserver;

import com.galvilin.bean.StickerText;

final class TagPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final ImageShowView view;
  private final StickerText sticker;
  private final TagView tagView;

  TagPreDrawListener(ImageShowView view, StickerText sticker, TagView tagView) {
    this.view = view;
    this.sticker = sticker;
    this.tagView = tagView;
  }

  @Override
  public final boolean onPreDraw() {
    // Removing itself first means it runs for this draw only; returning true lets the draw go on.
    view.stickerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
    // A view 1080 wide, a saved width of 540 and a saved x of 100 give factor 2 and a left margin
    // of 200.
    float factorX = this.view.getWidth() / sticker.getImageViewWidth();
    float factorY = this.view.getHeight() / sticker.getImageViewHeight();
    int tagMarginLeft = (int) (factorX * sticker.getOriginX());
    int tagMarginTop = (int) (factorY * sticker.getOriginY());
    this.view.moveTag(this.tagView, tagMarginLeft, tagMarginTop);
    this.view.updateStickerText(tagView);
    return true;
  }
}
