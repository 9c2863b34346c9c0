/*
 * Completes a StickerView's image load. It sets the bitmap on the view and notifies the view's
 * invalidateListener so it redraws. It then writes the bitmap as a PNG at quality 100 to the cache
 * file that loadResources checks the next time it runs. Cancel, failure and start do nothing, so a
 * failed load leaves the view without an image and writes no file.
 */
package com.galvilin.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class StickerLoadListener implements ImageLoadingListener {

	final StickerView view;
	private final File cacheFile;

	StickerLoadListener(StickerView view, File file) {
		this.view = view;
		this.cacheFile = file;
	}

	@Override
	public final void onLoadingCancelled(String str, View view) {
	}

	@Override
	public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
		this.view.setImage(bitmap);
		// When no invalidate listener is set, nothing asks the view to redraw here.
		if (this.view.invalidateListener != null) {
			this.view.invalidateListener.onChanged();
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
