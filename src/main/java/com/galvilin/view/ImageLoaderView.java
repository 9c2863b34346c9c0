/*
 * ImageView that displays images through Universal Image Loader with memory and disk caching, plus
 * static bitmap helpers. Each instance keeps one options builder that setCornerRadius changes and
 * displayImage builds from, so a radius must be set before the display call it should affect. The
 * static helpers downscale bitmaps using an inSampleSize computed from decoded bounds and
 * re-encode them as PNG.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageLoaderView extends ImageView {

	private DisplayImageOptions.Builder displayOptionsBuilder;
	private ImageLoadingListener loadingListener;

	public ImageLoaderView(Context context) {
		super(context);
		displayOptionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		loadingListener = new ImageLoadingCallback(this);
	}

	public ImageLoaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayOptionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		loadingListener = new ImageLoadingCallback(this);
	}

	public ImageLoaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		displayOptionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		loadingListener = new ImageLoadingCallback(this);
	}

	/**
	 * Returns null for a null bitmap; otherwise PNG-encodes it and decodes the bytes back into a
	 * new Bitmap.
	 */
	private static Bitmap compressBitmap(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		// Quality steps with int truncation through 100, 80, 64, 51, 40 and stops at 40, so at
		// most four re-encodes run; the test uses whole kilobytes, continuing only at 1025 KB or
		// more.
		while (baos.toByteArray().length / 1024 > 1024 && options > 40) { // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options *= 0.8;// 每次都减少20%
			image.compress(Bitmap.CompressFormat.PNG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Re-encodes the source as PNG, reads only its bounds, then decodes again with a sample size
	 * and RGB_565 pixels. For a 1600x900 source with newWidth 800, the wider side exceeds the
	 * target, so be = 1600/800 = 2, halving both sides. A null source throws NullPointerException.
	 */
	public static Bitmap sampleBitmap(Bitmap bitmapSrc, float newWidth, float newHeight) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmapSrc.compress(Bitmap.CompressFormat.PNG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 1024 && options > 40) { // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options *= 0.8;// 每次都减少20%
			bitmapSrc.compress(Bitmap.CompressFormat.PNG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;// 这样就不会真正加载图片了
		// Bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled.
		BitmapFactory.decodeStream(isBm, null, bitmapOptions);
		bitmapOptions.inJustDecodeBounds = false;

		int be = 1;// be=1表示不缩放
		int w = bitmapOptions.outWidth;
		int h = bitmapOptions.outHeight;

		// 如果宽度大的话根据宽度固定大小缩放
		if (w >= h && w > newWidth) {
			be = (int) (bitmapOptions.outWidth / newWidth);
		} else if (w < h && h > newHeight) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (bitmapOptions.outHeight / newHeight);
		}

		if (be <= 0) {
			be = 1;
		}
		bitmapOptions.inSampleSize = be;// 设置缩放比例
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB8888到RGB565
		// The bounds decode consumed the first stream, so a fresh one over the same bytes is
		// needed for the real decode.
		isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据存放到ByteArrayInputStream中
		bitmapSrc = BitmapFactory.decodeStream(isBm, null, bitmapOptions);// 重新加载图片
		return bitmapSrc;
	}

	public static void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * Asks the shared ImageLoader to fetch the URL and hands the result to a CacheImageListener
	 * built with the target path and URL.
	 */
	public static void downloadImage(String imgUrl, String filePath) {
		ImageLoader.getInstance().loadImage(imgUrl, new CacheImageListener(filePath, imgUrl));
	}

	/**
	 * Same MD5 hex routine as UserPreferences.md5: 32 lowercase hex characters, or the decimal
	 * hashCode if MD5 is missing.
	 */
	public static String md5Hex(String string) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] hash;
			hash = md.digest(string.getBytes());
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(string.hashCode());
		}
	}

	/**
	 * Decodes a file scaled toward 800x480 and passes it through compressBitmap; a 960x1440
	 * portrait image takes the height branch, giving be = 1440/480 = 3.
	 */
	public static Bitmap loadScaledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// If the file can't be decoded, outWidth and outHeight are -1, both branches are skipped,
		// be stays 1, and the final decode returns null, which compressBitmap passes through.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;

		int be = 1;// be=1表示不缩放
		int w = options.outWidth;
		int h = options.outHeight;
		float newWidth = 800f;
		float newHeight = 480f;

		// 如果宽度大的话根据宽度固定大小缩放
		if (w >= h && w > newWidth) {
			be = (int) (options.outWidth / newWidth);
		} else if (w < h && h > newHeight) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (options.outHeight / newHeight);
		}

		if (be <= 0) {
			be = 1;
		}

		options.inSampleSize = be;

		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		bitmap = compressBitmap(bitmap);
		return bitmap;
	}

	/**
	 * Replaces the displayer on the shared builder; only displayImage calls made afterwards draw
	 * rounded corners.
	 */
	public final void setCornerRadius(int cornerRadius) {
		RoundedBitmapDisplayer roundedBitmapDisplayer = new RoundedBitmapDisplayer(cornerRadius);
		displayOptionsBuilder.displayer(roundedBitmapDisplayer);
	}

	public final void displayImage(String imageUri) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Options are rebuilt on each call so the latest builder settings, such as a corner
		// radius, apply.
		DisplayImageOptions displayOptions = displayOptionsBuilder.build();
		imageLoader.displayImage(imageUri, this, displayOptions, loadingListener);
	}

	public final void displayImageIfNotNull(String imageUri) {
		// A null URI leaves the view's current image untouched instead of going to the loader.
		if (imageUri != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions displayOptions = displayOptionsBuilder.build();
			imageLoader.displayImage(imageUri, this, displayOptions, loadingListener);
		}
	}
}
