package com.galvilin.view;

import android.view.ViewTreeObserver;

import com.galvilin.bean.StickerText;

import java.util.List;

/**
 * One-shot: shows every saved sticker text once, at the first draw.
 */
final class StickerLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final StickerLayoutTask parent;
  private final List stickerTexts;

  StickerLayoutPreDrawListener(StickerLayoutTask stickerLayoutTask, List list) {
    this.parent = stickerLayoutTask;
    this.stickerTexts = list;
  }

  @Override
  public final boolean onPreDraw() {
    parent.imageShowView.stickerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
    // The raw list is assumed to hold only StickerText items.
    for (StickerText st : (List<StickerText>) this.stickerTexts) {
      this.parent.imageShowView.addTextTag(st);
    }

    return true;
  }
}
