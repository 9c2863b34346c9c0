/*
 * Holds a grid cell's image view so StickerGridAdapter can reuse the cell without finding the view
 * again.
 */
package com.galvilin.view;

final class StickerViewHolder {

	ImageLoaderView image;
	final StickerGridAdapter adapter;
	
	StickerViewHolder(StickerGridAdapter adapter){
		this.adapter = adapter;
	}
}
