/*
 * Caches the letter, avatar, nickname and divider views of one friends row. They are found once,
 * when FriendsAdapter inflates the row.
 */
package com.galvilin.activity.message;

import android.view.View;
import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

final class FriendsViewHolder {

	public ImageLoaderView icon;
	public TextView letter;
	public TextView nickname;
	public View divider;

	final FriendsAdapter adapter;

	FriendsViewHolder(FriendsAdapter adapter) {
		this.adapter = adapter;
	}
}
