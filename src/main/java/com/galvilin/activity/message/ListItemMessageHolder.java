/*
 * Caches the five views of one message row so ListItemMessageAdapter.getView looks them up once
 * per inflated view and reuses them through the view tag.
 */
package com.galvilin.activity.message;

import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

/**
 * Holder.
 */
final class ListItemMessageHolder {
	public ImageLoaderView icon;
	public TextView nickname;
	public TextView latestMessage;
	public TextView time;
	public TextView hint;

	final ListItemMessageAdapter adapter;

	ListItemMessageHolder(final ListItemMessageAdapter adapter) {
		this.adapter = adapter;
	}
}
