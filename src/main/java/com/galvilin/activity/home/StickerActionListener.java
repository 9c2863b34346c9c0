/*
 * Starts sticking onto a feed image when a row's stick button is tapped. Friend-only images
 * (onlyFriendSticker 1) first go to the server for a find-friend check, whose reply HomeFragment's
 * onBroadcast handles. Other images open the sticker screen at once with sticker_type 1.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.bean.ImageValue;

final class StickerActionListener implements View.OnClickListener {

  private final ImageValue image;
  final ImageAdapter adapter;

  StickerActionListener(ImageAdapter adapter, ImageValue image) {
    this.adapter = adapter;
    this.image = image;
  }

  @Override
  public final void onClick(View view) {
    if (image.getOnlyFriendSticker() == 1) {
      final Intent intent = new Intent("com.galvilin.INTENT_NETWORK_FIND_FIRIEND");
      intent.putExtra(ImageValue.class.getName(), image);
      adapter.fragment.sendWithWaitDialog(intent, "");
    } else {
      final Intent intent = new Intent(adapter.fragment.getActivity(), ContractActivity.class);
      intent.putExtra("sticker_type", 1);
      intent.putExtra(ImageValue.class.getName(), image);
      adapter.fragment.getActivity().startActivity(intent);
    }
  }
}
