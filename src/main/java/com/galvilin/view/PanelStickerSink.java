/*
 * Forwards a selected Sticker to the onSticker method of the listener held by the panel of its
 * StickerItemClickListener.
 */
package com.galvilin.view;

import com.galvilin.bean.Sticker;

final class PanelStickerSink implements OnStickerSelectedListener {

	final StickerItemClickListener clickListener;

	PanelStickerSink(StickerItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onStickerSelected(Sticker sticker) {
		clickListener.panel.listener.onSticker(sticker);
	}
}
