/*
 * Confirm action of the tag delete dialog: run removes the clicked view, cast to TagView, from the
 * parent listener's ImageShowView.
 */
package com.galvilin.view;

import android.view.View;

final class DeleteConfirmCallback implements ActionCallback {
  final TagClickListener parent;
  private final View v;

  DeleteConfirmCallback(TagClickListener tagClickListener, View view) {
    this.parent = tagClickListener;
    this.v = view;
  }

  @Override
  public final void run() {
    parent.imageShowView.removeTag((TagView) this.v);
  }
}
