/*
 * Acts only when an image load succeeds: it wraps the loaded bitmap in a BitmapDrawable and opens
 * an ImagePreviewDialog over the view given at construction, using the application context. The
 * other callbacks are empty, so a failed or cancelled load opens nothing.
 */
package com.galvilin.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.android.image.gestureview.ImagePreviewDialog;
import com.galvilin.activity.BattleApplication;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Opens the full-screen preview of a picture, over the view tapped, once the picture has loaded.
 */
public final class ImagePreviewLoadListener implements ImageLoadingListener {

	/**
	 * This is the view given at construction, not the view parameter of the loader callbacks.
	 */
	private final View view;

	public ImagePreviewLoadListener(View view) {
		this.view = view;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		new ImagePreviewDialog(BattleApplication.getAppContext(), this.view, new BitmapDrawable(loadedImage));
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {

	}

}
