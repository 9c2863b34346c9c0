/*
 * Called by StickerSelectClickListener with the tapped sticker, just before the sticker popup
 * dismisses itself.
 */
package com.galvilin.view;

import com.galvilin.bean.Sticker;

public interface OnStickerSelectedListener {
	public void onStickerSelected(Sticker sticker);
}
