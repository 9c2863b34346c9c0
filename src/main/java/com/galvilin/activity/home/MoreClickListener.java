package com.galvilin.activity.home;

import android.view.View;

import com.android.util.widget.ActionSheet;
import com.android.util.widget.ActionSheetListener;
import com.galvilin.bean.UserPreferences;

/**
 * Opens the row's "more" sheet. The owner of the image may delete or save it; anyone else may
 * report or save it.
 */
final class MoreClickListener implements View.OnClickListener, ActionSheetListener {

  private final String ownerId;
  private final View anchor;
  /**
   * Row position when bound; the adapter's list must not shift before an option is chosen.
   */
  private final int position;
  final ImageAdapter adapter;

  MoreClickListener(ImageAdapter adapter, String ownerId, View anchor, int position) {
    this.adapter = adapter;
    this.ownerId = ownerId;
    this.anchor = anchor;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    if (ownerId.equals(UserPreferences.getUserId())) {
      ActionSheet.create(adapter.fragment.getActivity(), anchor, "", "").setListener(this);
    } else {
      ActionSheet.create(adapter.fragment.getActivity(), anchor, "", "").setListener(this);
    }
  }

  @Override
  public final void onSelected(int index) {
    // Index 0 is the sheet's cancel button.
    if (index == 1) {
      // Ownership is checked again, so only the owner's option 1 deletes.
      if (ownerId.equals(UserPreferences.getUserId())) {
        adapter.deleteImage(position);
      } else {
        adapter.reportImage(position);
      }
    } else if (index == 2) {
      adapter.saveImage(position);
    }
  }
}
