/*
 * Writes a downloaded chat picture to the disk cache on a background thread, then hands the file
 * to ConversationAdapter.scaleImageView on the UI thread. The file is md5Hex of the URL plus
 * .cache inside DeviceUtil.getCachePath(), the same name getView checks, so later binds skip the
 * download.
 */
package com.galvilin.activity.message;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.util.common.DeviceUtil;
import com.galvilin.view.ImageLoaderView;

import java.io.File;
import java.io.FileOutputStream;

final class SaveBitmapTask extends AsyncTask<Object, Object, Object> {

	final DownloadImageListener outer;

	private final String url;
	private final Bitmap bitmap;
	private final ImageLoaderView imageView;

	SaveBitmapTask(DownloadImageListener outer, String url, Bitmap bitmap, ImageLoaderView view) {
		this.outer = outer;
		this.url = url;
		this.bitmap = bitmap;
		this.imageView = view;
	}

	private File saveBitmapToCache() {

		String imageName = ImageLoaderView.md5Hex(url) + ".cache";

		File file = new File(DeviceUtil.getCachePath(), imageName);

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// The file is written as JPEG at quality 100, whatever format was downloaded, and
			// keeps the .cache suffix.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
			// A file that could not be written is not shown.
			return null;
		}

		return file;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return saveBitmapToCache();
	}

	@Override
	protected final void onPostExecute(Object result) {

		// This runs on the UI thread, so changing the view's size and starting the decode are
		// allowed here.
		File file = (File) result;

		if (file != null)
			outer.adapter.scaleImageView(imageView, file.getAbsolutePath());

	}

}
