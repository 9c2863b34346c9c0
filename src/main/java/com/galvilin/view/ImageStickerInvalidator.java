/*
 * Turns each change notification into an invalidate, so the ImageStickerView redraws.
 */
package com.galvilin.view;

final class ImageStickerInvalidator implements InvalidateListener {

	final ImageStickerView view;

	ImageStickerInvalidator(ImageStickerView view) {
		this.view = view;
	}

	@Override
	public final void onChanged() {
		view.invalidate();
	}
}
