package com.galvilin.view;

import android.graphics.Bitmap;
import android.view.View;

import com.galvilin.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the default background while an image loads or when it fails; the loader sets the bitmap
 * itself on success.
 */
final class ImageLoadingCallback implements ImageLoadingListener {

	final ImageLoaderView view;

	ImageLoadingCallback(ImageLoaderView view) {
		this.view = view;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		// The placeholder goes up at start, so the old image is not left showing while the new one
		// loads.
		this.view.setImageResource(R.drawable.image_bg_default);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the placeholder stays.
		this.view.setImageResource(R.drawable.image_bg_default);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}
}
