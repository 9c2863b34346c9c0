/*
 * Runs a photo flow through an ActivityLauncher: captureImage or pickImage starts an activity, the
 * host hands its result to onActivityResult, which sends the image to the crop activity, and a
 * finished crop triggers onCropResult. Camera and crop both write to outputUri, which
 * loadScaledBitmap decodes at reduced size. With no listener set, every launch is skipped.
 */
package com.android.util.common;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoPicker {
	
	private static PhotoPicker instance;
	/**
	 * 返回类型 ，1=获取data，0=获取输出文件
	 */
	public boolean returnData = false;

	/**
	 * 人脸检测
	 */
	public boolean noFaceDetection = true;

	public boolean scaleUpIfNeeded = true;

	/**
	 * 图片url
	 */
	public Uri outputUri;
	/**
	 * 输出格式
	 */
	public static final String outputFormat = Bitmap.CompressFormat.JPEG
			.toString();
	/**
	 * 照相请求码
	 */
	public static final int REQUEST_CODE_CAPTURE_IMAGE = 128;
	/**
	 * 挑选请求码
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 129;
	/**
	 * 截图结果码
	 */
	public static final int REQUEST_CODE_CROP_IMAGE = 127;
	/**
	 * 默认照片长宽
	 */
	public static final float DEFAULT_PHOTO_SIZE = 680f;

	public static PhotoPicker getInstance() {
		if (instance == null) {
			instance = new PhotoPicker();
		}
		return instance;
	}

	
	/**
	 * Names the output file by the current time in milliseconds with a .JPEG extension under
	 * DeviceUtil's picture path; outputUri stays null when that path is null.
	 */
	private PhotoPicker(){
		String parentPath = DeviceUtil.getPicturePath();
		this.outputUri = parentPath == null ? null
				: Uri.fromFile(new File(parentPath + File.separator
						+ System.currentTimeMillis() + "." + outputFormat));
	}

	/**
	 * 处理照相、挑选和截图结果
	 */
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 判断结果成功
		if (resultCode != Activity.RESULT_OK) {
			// Cancelled or failed results end here, so no crop starts and onCropResult is not
			// called.
			return;
		}

		switch (requestCode) {
		// The camera wrote the photo to outputUri, and the crop is then asked to write to that
		// same file, replacing it.
		case REQUEST_CODE_CAPTURE_IMAGE:
			// 获取拍照的图片url
			cropImage(this.outputUri);
			break;
		case REQUEST_CODE_PICK_IMAGE:

			Uri uri = data.getData();
			if (isKitKatOrLater()) {
				// On 4.4+ the picked content URI is resolved to a file path; if resolution returns
				// null, the content URI itself goes to the crop.
				String path = getImagePath(CommonApplication.getAppContext(), uri);
				if (path != null) {
					uri = Uri.fromFile(new File(path));
				}
			}

			// 对图片进行截图
			this.cropImage(uri);
			break;
		// The crop was asked to write to outputUri, so the listener gets no data and reads the
		// image from there, for instance with loadScaledBitmap.
		case REQUEST_CODE_CROP_IMAGE:
			// 存放截图
			if (listener != null) {
				
				listener.onCropResult();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 对照片进行截图
	 * 
	 * @param uri
	 *            原图片url
	 */
	private void cropImage(Uri uri) {

		// Requests a square 680 by 680 JPEG crop written to outputUri; its result comes back to
		// onActivityResult under REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 680);
		intent.putExtra("outputY", 680);
		intent.putExtra("return-data", this.returnData);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", outputFormat);

		intent.putExtra("noFaceDetection", this.noFaceDetection);
		intent.putExtra("scaleUpIfNeeded", this.scaleUpIfNeeded);

		intent.putExtra("output", this.outputUri);
		if (listener != null) {
			listener.launchForResult(intent, REQUEST_CODE_CROP_IMAGE);
		}
	}

	/**
	 * Returns null when no branch matches or a lookup finds nothing; document URIs are told apart
	 * by provider authority, other content URIs read the _data column, and file URIs give their
	 * own path.
	 */
	public static String getImagePath(Context context, Uri uri) {

		String filePath = null;

		if (PhotoPicker.isKitKatOrLater()
				&& DocumentsContract.isDocumentUri(context, uri)) {
			// ExternalStorageProvider
			if ("com.android.externalstorage.documents".equals(uri
					.getAuthority())) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// An id such as primary:DCIM/a.jpg splits into the volume and the path on it,
				// giving the external storage directory plus /DCIM/a.jpg; other volumes give null.
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type)) {
					filePath = Environment.getExternalStorageDirectory() + "/"
							+ split[1];
				}
			}
			// DownloadsProvider
			else if ("com.android.providers.downloads.documents".equals(uri
					.getAuthority())) {
				final String id = DocumentsContract.getDocumentId(uri);
				// Only plain numeric ids are download rows; others (such as "raw:" or "msf:" ids)
				// give null.
				if (TextUtils.isDigitsOnly(id)) {
					final Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(id));
					filePath = queryDataColumn(context, contentUri, null, null);
				}

			}
			// MediaProvider
			else if ("com.android.providers.media.documents".equals(uri
					.getAuthority())) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				// An id like image:17 chooses the images table and queries the row with _id 17; an
				// unlisted type leaves baseUri null.
				Uri baseUri = null;
				if ("image".equals(type)) {
					baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				final String selection = "_id=?";
				final String[] selectionArgs = new String[] { split[1] };

				filePath = queryDataColumn(context, baseUri, selection,
						selectionArgs);

			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			if ("com.google.android.apps.photos.content".equals(uri
					.getAuthority())) {
				filePath = uri.getLastPathSegment();
			} else {
				filePath = queryDataColumn(context, uri, null, null);
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * Reads the _data column of the first row only; no cursor or no rows gives null, and the
	 * finally block closes the cursor on every exit, including thrown exceptions.
	 */
	private static String queryDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		String data = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, selection,
					selectionArgs, null);
			if (cursor == null) {
				return data;
			} else if (!cursor.moveToFirst()) {
				return data;
			}

			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			data = cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return data;
	}

	/**
	 * 存放bitmap到指定路径
	 */
	public static boolean saveBitmap(Bitmap bmp, String filePath) {

		// Creates missing parent directories and the file, then writes the bitmap as quality-100
		// JPEG over any earlier content; failures to create the file are only printed.
		File f = new File(filePath);
		File parent = new File(f.getParent());
		if (!parent.exists()) {
			parent.mkdirs();
		}
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e1) {

				e1.printStackTrace();
			}
		}
		FileOutputStream out = null;
		boolean result = false;
		try {
			out = new FileOutputStream(f);
			// True only when the JPEG was written and the file closed.
			result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 检查系统是否4.4或者更高
	 */
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	private ActivityLauncher listener;

	public final void setListener(ActivityLauncher listener) {
		this.listener = listener;
	}

	public final void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
		if (listener != null) {
			listener.launchForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}
	}

	public final void captureImage() {
		// The camera is told to store the full photo in outputUri rather than return only a small
		// bitmap.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.outputUri);

		if (listener != null) {
			listener.launchForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
		}
	}

	/**
	 * First decodes only the image bounds, then decodes pixels with a sample size of the longer
	 * side divided by 680, rounded up.
	 */
	public final Bitmap loadScaledBitmap() {
		String path = this.outputUri.getPath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Calculate inSampleSize
		opts.inSampleSize = 1;
		int height = opts.outHeight;
		int width = opts.outWidth;

		// A 4000 by 3000 photo takes the width branch: ceil(5.88) is 6, which the decoder rounds
		// down to a power of two, 4, giving a 1000 by 750 bitmap.
		if ((height / PhotoPicker.DEFAULT_PHOTO_SIZE) < (width / PhotoPicker.DEFAULT_PHOTO_SIZE)) {
			opts.inSampleSize = (int) Math
					.ceil(width / PhotoPicker.DEFAULT_PHOTO_SIZE);
		} else {
			opts.inSampleSize = (int) Math
					.ceil(height / PhotoPicker.DEFAULT_PHOTO_SIZE);
		}
		// Decode bitmap with inSampleSize set
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
