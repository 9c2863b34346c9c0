/*
 * Turns the publish sheet's choice into a PhotoPicker action: index 1 picks an image, 2 captures
 * one, and other indices do nothing.
 */
package com.galvilin.activity.home;

import com.android.util.common.PhotoPicker;
import com.android.util.widget.ActionSheetListener;

final class PhotoPickerListener implements
    ActionSheetListener {
  final HomeFragment fragment;

  PhotoPickerListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSelected(int index) {
    switch (index) {
      case 1:
        // Set before each action so PhotoPicker reports to this fragment.
        PhotoPicker.getInstance().setListener(fragment);
        PhotoPicker.getInstance().pickImage();
        break;
      case 2:
        PhotoPicker.getInstance().setListener(fragment);
        PhotoPicker.getInstance().captureImage();
        break;
    }
  }
}
