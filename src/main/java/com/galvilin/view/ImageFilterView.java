/*
 * Builds a panel from one bitmap. The bitmap is scaled to screen width and passed to gpuImage, and
 * a 200-pixel-wide thumbnail is kept. The panel inflates its layout into this LinearLayout and
 * registers nine labelled entries with filterAdapter, in order, each set up with a value from
 * interpolate. The grid inside the layout gets a pre-draw listener, so that listener runs once the
 * grid has been laid out and is about to draw.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;

public final class ImageFilterView extends LinearLayout {
	/**
	 * Copy of the constructor's bitmap scaled to 200 pixels wide with the same aspect ratio; null
	 * when that height rounds down to zero.
	 */
	Bitmap thumbnail;
	private Bitmap sourceBitmap;
	Context context;

	jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
	FilterList filterAdapter = new FilterList();
	FilterAdjuster filterSlider;
	
	OnFilterAppliedListener filterListener;

	/**
	 * The bitmap must be non-null with a non-zero width, because both scaled copies divide by its
	 * width before scaleBitmap's null check runs.
	 */
	public ImageFilterView(Context context, Bitmap bitmap) {
		super(context);
		this.context=context;
		int width=DeviceUtil.getScreenWidth();
		// Keeps the aspect ratio with integer maths: on a 1080-pixel screen, a 2000x1500 bitmap
		// gives 1080*1500/2000 = 810.
		int height=width * bitmap.getHeight() / bitmap.getWidth();
		sourceBitmap=scaleBitmap(bitmap, width, height);

		gpuImage = new jp.co.cyberagent.android.gpuimage.a_2(context);
        gpuImage.a(sourceBitmap);
		// The thumbnail is scaled from the original bitmap, not from sourceBitmap. For 2000x1500
		// that gives 1500*200/2000 = 150 high, but a 5000x4 bitmap gives 0, so scaleBitmap returns
		// null.
		thumbnail = scaleBitmap(bitmap, 200, bitmap.getHeight() * 200 / bitmap.getWidth());

		LayoutInflater.from(context).inflate(R.layout.layout_sticker_controll_image_filter, this, true);
		GridView filters = (GridView) findViewById(R.id.gv_sticker_image_scroll_gridview);

		jp.co.cyberagent.android.gpuimage.m originalFilter=new jp.co.cyberagent.android.gpuimage.m();
		// percent 100 on the range 0..1 yields 1.0.
		originalFilter.a(interpolate(0, 1.0f, 100.0f));
		filterAdapter.addFilter("原图", originalFilter);

        jp.co.cyberagent.android.gpuimage.e filter1 = new jp.co.cyberagent.android.gpuimage.e();
        filter1.a(interpolate(60, 0.0f, 2.0f));
		filterAdapter.addFilter("滤镜1", filter1);
        
        jp.co.cyberagent.android.gpuimage.k filter2 = new jp.co.cyberagent.android.gpuimage.k();
		filter2.a(interpolate(5, 0.0f, 360.0f));
		filterAdapter.addFilter("滤镜2", filter2);
		
		jp.co.cyberagent.android.gpuimage.j filter3 = new jp.co.cyberagent.android.gpuimage.j();
		filter3.a(interpolate(45, 0.0f, 3.0f));
		filterAdapter.addFilter("滤镜3", filter3);

		jp.co.cyberagent.android.gpuimage.u filter4 = new jp.co.cyberagent.android.gpuimage.u();
		filter4.a(interpolate(55, 0.0f, 2.0f));
		filterAdapter.addFilter("滤镜4", filter4);

        jp.co.cyberagent.android.gpuimage.t filter5 = new jp.co.cyberagent.android.gpuimage.t();
        filter5.a(interpolate(5, 0.0f, 2.0f));
		filterAdapter.addFilter("滤镜5", filter5);

        jp.co.cyberagent.android.gpuimage.l filter6 = new jp.co.cyberagent.android.gpuimage.l();
        filter6.a(interpolate(85, 0.0f, 1.0f));
        filterAdapter.addFilter("滤镜6", filter6);

        jp.co.cyberagent.android.gpuimage.n filter7 = new jp.co.cyberagent.android.gpuimage.n();
		filter7.a(interpolate(80, 0.0f, 1.0f));
		filterAdapter.addFilter("滤镜7", filter7);
		
		jp.co.cyberagent.android.gpuimage.v filter8 = new jp.co.cyberagent.android.gpuimage.v();
		// Worked value: 2000 + (8000 - 2000) * 80 / 100 = 6800.
		filter8.a(interpolate(80, 2000.0f, 8000.0f));
		filterAdapter.addFilter("滤镜8", filter8);

		// Registered on the grid's view tree observer, so the listener runs just before the grid
		// draws, after layout has given it a size.
		filters.getViewTreeObserver().addOnPreDrawListener(new FilterGridPreDrawListener(this, filters));
	}

	// Maps a percentage onto the range [start, end]
	private static float interpolate(int percent, float start, float end) {
		// Float maths throughout, so interpolate(60, 0, 2) = 1.2 and interpolate(5, 0, 360) = 18;
		// a percent outside 0..100 is not clamped and lands outside the range.
		return start + (end - start) * percent / 100.0f;
	}
	
	/**
	 * Returns a new bitmap of roughly targetWidth x targetHeight, built through a scaling matrix
	 * with filtering on. It returns null for a null bitmap or for any target side of zero or less.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
		if (bitmap!=null && targetWidth>0 && targetHeight>0) {
			float scaleX=targetWidth*1.0f/bitmap.getWidth();
			float scaleY=targetHeight*1.0f/bitmap.getHeight();
			Matrix matrix=new Matrix();
			matrix.postScale(scaleX, scaleY);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} else {
			return null;
		}
	}
}
