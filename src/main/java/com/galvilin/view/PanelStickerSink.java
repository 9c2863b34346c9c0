package com.galvilin.view;

import com.galvilin.bean.Sticker;

/**
 * Forwards a picked sticker from the panel to the outer sticker callback reached through the
 * panel.
 */
final class PanelStickerSink implements OnStickerSelectedListener {

	final StickerItemClickListener panel;

	PanelStickerSink(StickerItemClickListener panel) {
		this.panel = panel;
	}

	@Override
	public final void onStickerSelected(Sticker sticker) {
		panel.panel.listener.onSticker(sticker);
	}
}
