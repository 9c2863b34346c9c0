/*
 * Confirm action for the tag menu's delete popup: run removes the view given at construction, cast
 * to TagView, from the parent listener's ImageShowView.
 */
package com.galvilin.view;

import android.view.View;

final class TagMenuCallback implements ActionCallback {
  final TagMenuClickListener parent;
  private final View v;

  TagMenuCallback(TagMenuClickListener tagMenuClickListener, View view) {
    this.parent = tagMenuClickListener;
    this.v = view;
  }

  @Override
  public final void run() {
    parent.imageShowView.removeTag((TagView) this.v);
  }
}
