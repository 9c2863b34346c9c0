package com.galvilin.view;

/**
 * View holder stored in a grid cell's tag.
 */
final class StickerViewHolder2 {
	ImageLoaderView imageView;
	
	final StickerGridAdapter2 adapt;
	StickerViewHolder2(StickerGridAdapter2 adapt) {
		this.adapt=adapt;
	}
}
