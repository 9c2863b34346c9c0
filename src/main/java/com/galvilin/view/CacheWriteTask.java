/*
 * Runnable that writes a cached copy of a bitmap into cacheDir, under the md5 of cacheKey plus
 * ".cache". The content is the bitmap passed through ImageLoaderView.sampleBitmap with the screen
 * width as both bounds, then compressed as a JPEG at quality 100.
 */
package com.galvilin.view;

import android.graphics.Bitmap;

import com.android.util.common.DeviceUtil;
import com.galvilin.bean.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class CacheWriteTask implements Runnable {
	private Bitmap bitmap;
	private String cacheKey;
	private String cacheDir;

	public CacheWriteTask(String cacheKey, String cacheDir, Bitmap bitmap) {
		this.cacheKey = cacheKey;
		this.cacheDir = cacheDir;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		String cacheName = UserPreferences.md5(cacheKey) + ".cache";
		File cacheFile = new File(cacheDir, cacheName);
		try {
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
			OutputStream outputStream = new FileOutputStream(cacheFile);
			// The field is replaced by the sampled result, and only that result is written.
			bitmap = ImageLoaderView.sampleBitmap(bitmap,
					DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a failure and drops the task's reference to the bitmap.
		bitmap = null;
	}
}
