/*
 * Static device helpers: dp conversion, screen size, soft keyboard control, a phone number check,
 * app folders on external storage, and a blurred view background. blurBackground shrinks the part
 * of a bitmap behind a view by three, runs a two-pass stack blur over it in place, and sets the
 * result as the view's background. Helpers that take no context read CommonApplication's app
 * context.
 */
package com.android.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceUtil {

	public static int dpToPx(float dp) {
		// Rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15.
		float density = CommonApplication.getAppContext().getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	// - 堆栈模糊（半径 20），先横向后纵向，直接修改传入的位图
	private static Bitmap blur(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();

		// pix holds the ARGB pixels and is overwritten by the second pass; r, g and b hold the
		// per-channel result of the horizontal pass.
		int[] pix = new int[w * h];
		source.getPixels(pix, 0, w, 0, 0, w, h);

		int max_w = w - 1;
		int max_h = h - 1;

		int wm = w * h;
		int[] r = new int[wm];
		int[] g = new int[wm];
		int[] b = new int[wm];

		// Holds, for each column in the row pass or each row in the column pass, the clamped
		// position 21 steps ahead. It is filled on the first row or column only, since the offsets
		// are the same for every line.
		int[] vmin = new int[Math.max(w, h)];

		// Each output divides a weighted sum by 441, the total of the weights 21 - |i| for i from
		// -20 to 20 (21 + 2 × 210). The table covers sums up to 255 × 441 = 112455, so every
		// channel sum is a valid index.
		int[] dv = new int[112896];
		for (int i = 0; i < 112896; i++) {
			dv[i] = i / 441;
		}

		// Ring of the 41 pixels in the current window, with one red, green and blue entry each.
		int[][] stack = new int[41][3];

		int yi = 0;
		int yw = 0;
		for (int y = 0; y < h; y++) {
			int ri = 0;
			int gi = 0;
			int bi = 0;
			int ro = 0;
			int go = 0;
			int bo = 0;
			int rsum = 0;
			int gsum = 0;
			int bsum = 0;

			// Fills the window for x = 0, clamping indices below 0 to the first pixel so the edge
			// pixel repeats. rsum weights each pixel by 21 - |i|; ro gathers the centre and left
			// half, and ri gathers the right half.
			for (int i = -20; i <= 20; i++) {
				int p = pix[Math.min(max_w, Math.max(i, 0)) + yi];
				int[] st = stack[i + 20];
				st[0] = (p & 0xff0000) >> 16;
				st[1] = (p & 0x00ff00) >> 8;
				st[2] = (p & 0x0000ff);
				int rbs = 20 + 1 - Math.abs(i);
				rsum += st[0] * rbs;
				gsum += st[1] * rbs;
				bsum += st[2] * rbs;

				if (i > 0) {
					ri += st[0];
					gi += st[1];
					bi += st[2];
				} else {
					ro += st[0];
					go += st[1];
					bo += st[2];
				}
			}
			// stackpointer marks the centre entry of the ring.
			int stackpointer = 20;

			for (int x = 0; x < w; x++) {
				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];

				// Slides the window one step. Subtracting the left half lowers each of its weights
				// by one. The oldest entry then leaves that half, and its slot is refilled with
				// the pixel 21 to the right, clamped at the last column.
				rsum -= ro;
				gsum -= go;
				bsum -= bo;

				int stackstart = stackpointer - 20 + 41;
				int[] st = stack[stackstart % 41];
				ro -= st[0];
				go -= st[1];
				bo -= st[2];

				if (y == 0) {
					vmin[x] = Math.min(x + 20 + 1, max_w);
				}
				int p = pix[yw + vmin[x]];

				st[0] = (p & 0xff0000) >> 16;
				st[1] = (p & 0x00ff00) >> 8;
				st[2] = (p & 0x0000ff);

				ri += st[0];
				gi += st[1];
				bi += st[2];

				// Adding the right half raises each of its weights by one. The new centre entry
				// then moves from the right half to the left half.
				rsum += ri;
				gsum += gi;
				bsum += bi;

				stackpointer = (stackpointer + 1) % 41;
				st = stack[stackpointer % 41];

				ro += st[0];
				go += st[1];
				bo += st[2];

				ri -= st[0];
				gi -= st[1];
				bi -= st[2];

				yi++;
			}
			yw += w;
		}

		for (int x = 0; x < w; x++) {
			int ri = 0;
			int gi = 0;
			int bi = 0;
			int ro = 0;
			int go = 0;
			int bo = 0;
			int rsum = 0;
			int gsum = 0;
			int bsum = 0;

			// The column pass runs over the horizontal result with the same window, starting 20
			// rows above the top, and rows above the top are clamped to row 0.
			int yp = -20 * w;

			for (int i = -20; i <= 20; i++) {
				int yIndex = Math.max(0, yp) + x;

				int[] st = stack[i + 20];
				st[0] = r[yIndex];
				st[1] = g[yIndex];
				st[2] = b[yIndex];

				int rbs = 20 + 1 - Math.abs(i);

				rsum += r[yIndex] * rbs;
				gsum += g[yIndex] * rbs;
				bsum += b[yIndex] * rbs;

				if (i > 0) {
					ri += st[0];
					gi += st[1];
					bi += st[2];
				} else {
					ro += st[0];
					go += st[1];
					bo += st[2];
				}

				if (i < max_h) {
					yp += w;
				}
			}

			int yIndex = x;
			int stackpointer = 20;
			for (int y = 0; y < h; y++) {

				// Keeps the original alpha and replaces the colour with the blurred channels.
				pix[yIndex] = (0xff000000 & pix[yIndex]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

				rsum -= ro;
				gsum -= go;
				bsum -= bo;

				int stackstart = stackpointer - 20 + 41;
				int[] st = stack[stackstart % 41];

				ro -= st[0];
				go -= st[1];
				bo -= st[2];

				if (x == 0) {
					// Stores a pixel offset, already multiplied by w, for the row 21 below,
					// clamped at the last row.
					vmin[y] = Math.min(y + 20 + 1, max_h) * w;
				}
				int p = x + vmin[y];

				st[0] = r[p];
				st[1] = g[p];
				st[2] = b[p];

				ri += st[0];
				gi += st[1];
				bi += st[2];

				rsum += ri;
				gsum += gi;
				bsum += bi;

				stackpointer = (stackpointer + 1) % 41;
				st = stack[stackpointer];

				ro += st[0];
				go += st[1];
				bo += st[2];

				ri -= st[0];
				gi -= st[1];
				bi -= st[2];

				yIndex += w;
			}
		}
		// Writes back into source, so source must be a mutable bitmap; the returned bitmap is that
		// same object.
		source.setPixels(pix, 0, w, 0, 0, w, h);
		return source;
	}

	/**
	 * The app's own cache folder when external storage is not mounted or a folder cannot be made.
	 */
	public static String getCachePath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Creates the parent folder and then the cache folder; if either fails, it falls back
			// to the internal cache.
			if (DeviceUtil.ensureDir(sdPath + "/battle") && DeviceUtil.ensureDir(sdPath + "/battle/cache")) {
				return sdPath + "/battle/cache";
			}
		}
		return CommonApplication.getAppContext().getCacheDir().getAbsolutePath();
	}

	public static void blurBackground(Context context, Bitmap source, View target) {
		int ratio = 3;
		// The scaled bitmap is a third of the source in each dimension, so 900 × 600 becomes 300 ×
		// 200, which also cuts the blur's work about ninefold.
		Bitmap scaled = Bitmap.createBitmap(source.getWidth() / ratio, source.getHeight() / ratio, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		// Translating by a third of the target's offset and then scaling by a third maps the
		// source pixel at the target's top-left corner to (0, 0), so the shrunk image starts at
		// the area behind the view.
		canvas.translate(-target.getLeft() / (float) ratio, -target.getTop() / (float) ratio);
		canvas.scale(1 / (float) ratio, 1 / (float) ratio);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscaled pixels.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(source, 0, 0, paint);
		target.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blur(scaled)));
	}

	public final static void hideKeyboard(Context context, View view) {
		try {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPhoneNumber(String phonenumber) {
		// Accepts exactly 11 digits that start with 13 or 18 followed by any digit, or with 15
		// followed by any digit except 4.
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phonenumber);
		return matcher.matches();
	}

	/**
	 * Returns true if something already exists at the path or mkdirs creates the folder.
	 */
	public static Boolean ensureDir(String path) {
		Log.i("comom", path);
		File file = new File(path);

		if (!file.exists()) {
			if (file.mkdirs())
				return true;
			else
				return false;
		} else {
			return true;
		}
	}

	public static String getPicturePath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Returns null when storage is not mounted or a folder cannot be made, so callers must
			// check for null.
			if (DeviceUtil.ensureDir(sdPath + "/battle") && DeviceUtil.ensureDir(sdPath + "/battle/pictrue")) {
				return sdPath + "/battle/pictrue";
			}
		}
		return null;
	}

	public final static void showKeyboard(Context context, View view) {
		try {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getScreenWidth() {
		return CommonApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return CommonApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
	}
}
