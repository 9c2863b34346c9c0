/*
 * Stand-in for the image-filter renderer (an obfuscated GPUImage build, drawn with OpenGL), which
 * can't be had here. It keeps the image and the chosen filter and hands back a copy of the image,
 * with the filter's setting not drawn into it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {
	private Bitmap image;
	private GPUImageFilter filter;

	public a_2(Context context) {
	}

	/**
	 * Sets the image to filter.
	 */
	public void a(Bitmap bitmap) {
		this.image = bitmap;
	}

	/**
	 * Keeps the chosen filter; b() does not draw it.
	 */
	public void a(GPUImageFilter filter) {
		this.filter = filter;
	}

	/**
	 * Returns an unfiltered copy of the image, or null before an image is set.
	 */
	public Bitmap b() {
		if (image == null) {
			return null;
		}
		return image.copy(image.getConfig() == null ? Bitmap.Config.ARGB_8888 : image.getConfig(), true);
	}
}
