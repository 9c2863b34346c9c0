/*
 * Handles a tap on a sticker grid item. It opens a StickerPopupWindow anchored on the item and
 * points the popup's selection at PanelStickerSink. It then queries in the background for entries
 * of the tapped sticker's type with their image included. StickerListCallback receives the results
 * together with the popup.
 */
package com.galvilin.view;

import android.view.View;
import android.widget.AdapterView;

import com.galvilin.bean.Sticker;

final class StickerItemClickListener
  implements AdapterView.OnItemClickListener
{
  final StickerImagePanel panel;

  StickerItemClickListener(StickerImagePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {

    // position indexes the panel's list, which is the same list the grid adapter was built from.
    Sticker sticker = panel.stickers.get(position);
    StickerPopupWindow popupWindow = new StickerPopupWindow(panel.context, view);
    popupWindow.setOnStickerSelectedListener(new PanelStickerSink(this));
    panel.query.include("image");
    panel.query.whereEqualTo("type", sticker.getType());
    panel.query.findInBackground(new StickerListCallback(this, popupWindow));
  }
}
