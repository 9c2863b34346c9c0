/*
 * Redraws the ImageStickerView whenever a change is reported, by invalidating it.
 */
package com.galvilin.view;

final class ImageStickerRepaintHook implements InvalidateListener {

	final ImageStickerView view;

	ImageStickerRepaintHook(ImageStickerView view) {
		this.view = view;
	}

	@Override
	public final void onChanged() {
		view.invalidate();
	}
}
