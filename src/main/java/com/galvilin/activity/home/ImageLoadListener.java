/*
 * Listens to an image load for the contract screen and uses the result only on success, as the
 * background bitmap of the sticker control layout. Start, failure and cancel do nothing, so in
 * those cases the background stays as it was.
 */
package com.galvilin.activity.home;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadListener implements ImageLoadingListener {
	final ContractActivity contractActivity;

	ImageLoadListener(ContractActivity contractActivity){
		this.contractActivity = contractActivity;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		contractActivity.stickControllLayout.setBackgroundBitmap(loadedImage);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {}
}
