/*
 * A click on a tag opens a popup asking whether to delete it; confirming removes the tag through
 * DeleteConfirmCallback.
 */
package com.galvilin.view;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
  final ImageShowView imageShowView;

  TagClickListener(ImageShowView view) {
    this.imageShowView = view;
  }

  @Override
  public final void onClick(View v) {
    new ContractPopupWindow(
        imageShowView.getContext(), v, "删除该标签？", new DeleteConfirmCallback(this, v));
  }
}
