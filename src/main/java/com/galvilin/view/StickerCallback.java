/*
 * One-method callback handed one Sticker; PanelStickerSink calls it for selections.
 */
package com.galvilin.view;

import com.galvilin.bean.Sticker;

public interface StickerCallback {
	
	void onSticker(Sticker sticker);
}
