/*
 * Keeps a sticker grid cell's image view along with its StickerPopupGridAdapter.
 */
package com.galvilin.view;

final class StickerPopupViewHolder {
	ImageLoaderView imageView;
	
	final StickerPopupGridAdapter adapter;
	StickerPopupViewHolder(StickerPopupGridAdapter adapter) {
		this.adapter=adapter;
	}
}
