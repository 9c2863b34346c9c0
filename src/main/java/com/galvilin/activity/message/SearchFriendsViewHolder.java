/*
 * Caches the avatar, nickname and distance views of one search result row. They are found once,
 * when SearchFriendsAdapter inflates the row.
 */
package com.galvilin.activity.message;

import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

final class SearchFriendsViewHolder {

	public ImageLoaderView icon;
	public TextView nickname;
	public TextView distance;

	final SearchFriendsAdapter adapter;

	SearchFriendsViewHolder(SearchFriendsAdapter adapter) {
		this.adapter = adapter;
	}
}
