package com.galvilin.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.util.common.DeviceUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.a_2;

/**
 * One-shot: once the grid has a size, fills it with one cell per filter, then hands the picked
 * filter's image to the filter callback.
 */
final class FilterGridPreDrawListener implements ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener {
	final ImageFilterView view;
	private final GridView grid;

	FilterGridPreDrawListener(ImageFilterView view, GridView grid) {
		this.view = view;
		this.grid = grid;
	}

	@Override
	public final boolean onPreDraw() {
		// Removed first so it runs only once. Returning true lets this frame draw.
		grid.getViewTreeObserver().removeOnPreDrawListener(this);
		FilterList filterList = view.filterAdapter;
		// Each cell shows the 200 px thumbnail drawn with its filter.
		a_2 thumbnailImage = new a_2(view.context);
		thumbnailImage.a(view.thumbnail);
		for (GPUImageFilter filter : filterList.filters) {
			thumbnailImage.a(filter);
			// Thumbnails are appended in filter order, so thumbnails.get(position) matches
			// filters.get(position).
			filterList.thumbnails.add(thumbnailImage.b());
		}
		// One row of cells a quarter of the screen wide, widened to scroll sideways like the
		// sticker grid.
		int width = DeviceUtil.getScreenWidth() / 4;
		filterList.itemWidth = width;
		// Cells take the grid's height as measured at this pre-draw.
		filterList.itemHeight = grid.getHeight();
		grid.setNumColumns(filterList.getCount());
		grid.setColumnWidth(width);
		ViewGroup.LayoutParams params = grid.getLayoutParams();
		params.width = filterList.getCount() * width;
		grid.setLayoutParams(params);
		grid.setAdapter(filterList);
		grid.setOnItemClickListener(this);
		return true;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The screen-wide copy is drawn with the picked filter; the callback is set only after
		// the panel is built.
		view.gpuImage.a(view.filterAdapter.filters.get(position));
		if (view.filterListener != null) {
			view.filterListener.onFilterApplied(view.gpuImage.b());
		}
	}
}
