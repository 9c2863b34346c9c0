package com.galvilin.activity.message;

import android.graphics.Bitmap;
import android.view.View;

import com.galvilin.view.ImageLoaderView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Receives ImageLoader callbacks for a chat picture that was not yet cached. Only completion acts:
 * the bitmap goes to SaveBitmapTask along with the URL, which names the cache file, and the target
 * view. Cancel, failure and start do nothing, so the view keeps the placeholder set by getView.
 */
final class DownloadImageListener implements ImageLoadingListener {

	final ConversationAdapter adapter;
	private final String url;
	private final ImageLoaderView imageView;
	
	DownloadImageListener(ConversationAdapter adapter, String url, ImageLoaderView imageView) {
		this.adapter = adapter;
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The stored url is used instead of imageUri, so the cache name matches the one getView
		// and ImageClickListener compute.
		new SaveBitmapTask(this, url, loadedImage, imageView).execute(url);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {

	}

}
