/*
 * Runnable that, once the image's sticker layout exists, registers a one-time pre-draw listener to
 * add the given sticker texts as tags at the next draw. Without a layout it does nothing.
 */
package com.galvilin.view;

import java.util.List;

final class StickerLayoutTask implements Runnable {
  final ImageShowView imageShowView;
  private final List stickerTexts;

  StickerLayoutTask(ImageShowView view, List stickerTexts) {
    this.imageShowView = view;
    this.stickerTexts = stickerTexts;
  }

  @Override
  public final void run() {
    if (this.imageShowView.stickerLayout != null) {
      this.imageShowView.stickerLayout.getViewTreeObserver()
          .addOnPreDrawListener(new StickerLayoutPreDrawListener(this, this.stickerTexts));
    }
  }
}
