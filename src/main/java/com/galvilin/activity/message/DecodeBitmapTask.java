/*
 * Decodes an image file on a background thread using the options prepared by
 * ConversationAdapter.scaleImageView, then sets the bitmap on the target view on the UI thread.
 */
package com.galvilin.activity.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

final class DecodeBitmapTask extends AsyncTask<Object, Object, Object> {

	final ConversationAdapter adapter;

	private final String path;
	private final BitmapFactory.Options options;
	private final ImageView imageView;

	DecodeBitmapTask(ConversationAdapter adapter, String path, BitmapFactory.Options options, ImageView imageView) {
		this.adapter = adapter;
		this.path = path;
		this.options = options;
		this.imageView = imageView;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Uses the stored path and options, including inSampleSize. decodeFile returns null for a
		// file it cannot decode, and that null is passed to the view as it is.
		return BitmapFactory.decodeFile(path, options);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		imageView.setImageBitmap(bitmap);
	}

}
