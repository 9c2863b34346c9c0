/*
 * Saves each image the loader finishes as a JPEG twice. The full bitmap is written at quality 100
 * straight to filePath inside the completion callback. A CacheWriteTask on the shared executor
 * writes a sample, sized to the screen width, into the same directory under a name made from
 * imageUrl. The cancel, failure and start callbacks do nothing.
 */
package com.galvilin.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.galvilin.bean.ExecutorProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class CacheImageListener implements ImageLoadingListener {
	private final String filePath;
	private final String imageUrl;

	CacheImageListener(String filePath, String imageUrl) {
		this.filePath = filePath;
		this.imageUrl = imageUrl;

	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		File file = new File(filePath);
		// Missing parent directories are made first, because both the direct write and the task's
		// file in the same directory need them.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		ExecutorProvider.getExecutor().execute(
				new CacheWriteTask(imageUrl, file.getParent(), bitmap));
		OutputStream os = null;
		try {
			// Opening the stream creates or truncates the file at filePath.
			os = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {

	}

}
