/*
 * Finishes an asynchronous sticker download started by the grid adapter. It shows the bitmap in
 * the target cell only if that cell still wants this url, and always writes the bitmap to the
 * cache file as PNG. Because of that file, the adapter's next bind of the same url decodes from
 * disk instead of loading again.
 */
package com.galvilin.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class StickerImageLoadingListener implements ImageLoadingListener {
	private final ImageView imageView;
	private final File cacheFile;
	final StickerPopupGridAdapter adapter;

	StickerImageLoadingListener(StickerPopupGridAdapter adapter, ImageView imageView, File file) {
		this.adapter=adapter;
		this.imageView=imageView;
		this.cacheFile=file;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The cell's tag holds the url it was last bound to; a mismatch means the cell was
		// recycled, so only the cache write happens.
		if (imageUri.equals(imageView.getTag())) {
			imageView.setImageBitmap(loadedImage);
		}
		try {
			// The file name comes from the url's md5, so a later bind of the same url finds this
			// file through file.exists().
			FileOutputStream output = new FileOutputStream(cacheFile);
			loadedImage.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.close();
		} catch (IOException e) {
			// A failed write leaves no usable cache entry, and the next bind downloads the image
			// again.
			e.printStackTrace();
		}
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		
	}
}
