/*
 * Receives the image loader's result for one grid cell. It shows the bitmap only if the cell's
 * ImageView still carries that url as its tag. It then writes the bitmap as a PNG at quality 100
 * to the cache file, which later StickerGridAdapter.getView calls decode from disk. Cancel,
 * failure and start callbacks do nothing, so a failed load keeps the placeholder and writes no
 * file.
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

final class CacheWriteListener implements ImageLoadingListener {

	final StickerGridAdapter adapter;
	private final ImageView image;
	private final File cacheFile;

	CacheWriteListener(StickerGridAdapter adapter, ImageView image, File file) {
		this.adapter = adapter;
		this.image = image;
		this.cacheFile = file;
	}

	@Override
	public final void onLoadingCancelled(String str, View view) {
	}

	@Override
	public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
		// getView recycles cells and retags the ImageView with each new url, so a late result for
		// an earlier position must not replace the image now shown.
		if (str.equals(image.getTag())) {
			image.setImageBitmap(bitmap);
		}
		try {
			FileOutputStream stream = new FileOutputStream(cacheFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLoadingFailed(String str, View view, FailReason reason) {
	}

	@Override
	public final void onLoadingStarted(String str, View view) {
	}
}
