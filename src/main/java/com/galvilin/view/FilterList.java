package com.galvilin.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilin.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters the picker offers, in order, each with its name; also the adapter of the filter grid,
 * whose cells show the thumbnail drawn with each filter.
 */
final class FilterList extends BaseAdapter {
	List<String> names = new ArrayList<String>();
	List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
	/**
	 * Filled by FilterGridPreDrawListener once the grid has a size, one per filter.
	 */
	List<Bitmap> thumbnails = new ArrayList<Bitmap>();
	int itemWidth;
	int itemHeight;

	/**
	 * names and filters grow together, so index i of each belongs to the same filter.
	 */
	public final void addFilter(String name, GPUImageFilter filter) {
		names.add(name);
		filters.add(filter);
	}

	@Override
	public final int getCount() {
		return filters.size();
	}

	@Override
	public final Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so its root layout params are lost. The next line
			// supplies them.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_filter_item, null);
		}
		// itemWidth and itemHeight are set before setAdapter. Until then both are 0.
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_gridview_filter_item_image);
		// Every position needs its thumbnail before the grid draws, or get throws
		// IndexOutOfBoundsException.
		image.setImageBitmap(thumbnails.get(position));
		TextView name = (TextView) convertView.findViewById(R.id.tv_gridview_filter_item_name);
		name.setText(names.get(position));
		return convertView;
	}
}
