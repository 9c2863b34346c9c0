/*
 * Reports the tapped sticker to the popup's selection listener and then dismisses the popup.
 */
package com.galvilin.view;

import android.view.View;

final class StickerSelectClickListener implements View.OnClickListener {
	private final int position;
	final StickerPopupGridAdapter adapter;

	StickerSelectClickListener(StickerPopupGridAdapter adapter, int position) {
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public final void onClick(View v) {
		// The sticker is read before dismiss, because dismiss clears the list this index points
		// into.
		this.adapter.popup.selectListener.onStickerSelected(adapter.stickers.get(position));
		this.adapter.popup.dismiss();
	}
}
