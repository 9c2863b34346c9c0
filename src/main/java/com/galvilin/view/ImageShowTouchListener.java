/*
 * Touch listener that handles nothing: onTouch returns false, so each event goes on to the view's
 * own handling.
 */
package com.galvilin.view;

import android.view.MotionEvent;
import android.view.View;

final class ImageShowTouchListener implements View.OnTouchListener {
  final ImageShowView imageShowView;

  ImageShowTouchListener(ImageShowView view) {
    this.imageShowView = view;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return false;
  }
}
