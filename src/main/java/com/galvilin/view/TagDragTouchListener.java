/*
 * Moves a TagView with the finger inside the image's sticker layout. A down event records the raw
 * screen position. Each move shifts the tag by the change since the last event, limits x through
 * computeTagLeft and y to the layout's height, and applies the result. It then updates the tag's
 * stored sticker text.
 */
package com.galvilin.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class TagDragTouchListener implements View.OnTouchListener
{
  final ImageShowView imageShowView;
  /**
   * Raw screen coordinates are used because the tag itself moves, which would shift coordinates
   * local to it.
   */
  int lastRawX;
  int lastRawY;

  TagDragTouchListener(ImageShowView view)
  {
    this.imageShowView = view;
    this.lastRawX = 0;
    this.lastRawY = 0;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
      // A tag is dragged from where the finger goes down.
      case MotionEvent.ACTION_DOWN:
        this.lastRawX = (int) event.getRawX();
        this.lastRawY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
      {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int deltaX = rawX - this.lastRawX;
        int deltaY = rawY - this.lastRawY;
        if (imageShowView.stickerListener != null)
        {
          // The listener gets each vertical delta, even while the layout is not measured yet.
          imageShowView.stickerListener.onDragVertical(v, deltaY);
        }
        int stickerWidth = imageShowView.stickerLayout.getWidth();
        int stickerHeight = imageShowView.stickerLayout.getHeight();
        // A zero size means the layout is not measured, so the tag stays where it is.
        if (stickerWidth != 0 && stickerHeight != 0)
        {
          TagView tagView = (TagView) v;
          int left = tagView.getLeft() + deltaX;
          int top = tagView.getTop() + deltaY;
          left = imageShowView.computeTagLeft(tagView, stickerWidth, left);
          // With a layout 600 high and a tag 50 high, a top of 580 becomes 550 and a top of −10
          // becomes 0.
          if (top < 0)
          {
            top = 0;
          } else if (tagView.getHeight() + top >= stickerHeight)
          {
            top = stickerHeight - tagView.getHeight();
          }
          // layout moves the tag at once; the margins keep the spot on the next layout pass.
          tagView.layout(left, top, tagView.getWidth() + left, top + tagView.getHeight() - 1);
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView
              .getLayoutParams();
          layoutParams.leftMargin = left;
          layoutParams.topMargin = top;
          tagView.setLayoutParams(layoutParams);
        }
        imageShowView.updateStickerText((TagView) v);
        // The reference point is moved after every step, so the next delta counts only new
        // movement.
        this.lastRawX = (int) event.getRawX();
        this.lastRawY = (int) event.getRawY();
        break;
      }
    }
    // True keeps the move events of this gesture coming.
    return true;
  }
}
