package com.galvilin.view;

import android.view.ViewTreeObserver;

import com.galvilin.bean.StickerText;

import java.util.List;

/**
 * One-shot: shows every saved sticker text once, at the first draw, in place of the tags before.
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
    // The texts replace the tags shown so far, also those of an earlier call still waiting here.
    parent.imageShowView.clearTags();
    // The raw list is assumed to hold only StickerText items.
    for (StickerText stickerText : (List<StickerText>) this.stickerTexts) {
      this.parent.imageShowView.addTextTag(stickerText);
    }

    return true;
  }
}
