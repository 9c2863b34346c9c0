/*
 * Fills a row's contact strip with round avatar icons once the strip is laid out, since only then
 * is its width known. It shows as many 40 dp avatars as fit and skips the rest.
 */
package com.galvilin.activity.home;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.android.util.common.DeviceUtil;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

final class FeedContractAvatarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  private final LinearLayout layout;
  private final ImageValue image;
  final ImageAdapter adapter;

  FeedContractAvatarPreDrawListener(ImageAdapter adapter, LinearLayout layout, ImageValue image) {
    this.adapter = adapter;
    this.layout = layout;
    this.image = image;
  }

  @Override
  public final boolean onPreDraw() {
    // Unregistering first makes this run for one frame only; getView registers a fresh listener on
    // each bind.
    layout.getViewTreeObserver().removeOnPreDrawListener(this);
    final List<UserBaseInformation> contractor = image.getContractList();
    final int cWidth = DeviceUtil.dpToPx(40.0F);
    final int width = layout.getWidth();
    // Integer division gives how many whole avatars fit: a 300 px strip with 120 px avatars holds
    // 2, so a third contact is skipped.
    final int cCount = width / cWidth;
    if (contractor != null) {
      for (int j = 0; j < contractor.size(); j++) {
        if (j < cCount) {
          final UserBaseInformation contract = contractor.get(j);
          final ImageLoaderView icon = new ImageLoaderView(adapter.context);
          icon.setLayoutParams(new ViewGroup.LayoutParams(cWidth, cWidth));
          icon.setPadding(DeviceUtil.dpToPx(5.0F), DeviceUtil.dpToPx(5.0F), DeviceUtil.dpToPx(5.0F),
              DeviceUtil.dpToPx(5.0F));
          icon.setCornerRadius(DeviceUtil.dpToPx(30.0F));
          icon.displayImageIfNotNull(contractor.get(j).getHeadingurl());
          layout.addView(icon);
          icon.setOnClickListener(new ContractorClickListener(this, contract));
        }
      }
    }
    // Returning false cancels this drawing pass, so the frame is drawn again with the added icons.
    return false;
  }
}
