/*
 * Caches the six views of one notification row so NotificationAdapter.getView looks them up once
 * per inflated view and reuses them through the view tag.
 */
package com.galvilin.activity.message;

import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

final class NotificationHolder {
	public ImageLoaderView icon;
	public ImageLoaderView photo;
	public TextView nickname;
	public TextView distance;
	public TextView time;
	public TextView content;

	final NotificationAdapter adapter;

	NotificationHolder(NotificationAdapter adapter) {
		this.adapter = adapter;
	}
}
