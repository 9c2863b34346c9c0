/*
 * Caches the four child views of one comment row, so CommentAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.galvilin.activity.home;

import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

final class CommentViewHolder {
	public ImageLoaderView avatarView;
	public TextView nicknameView;
	public TextView timeView;
	public TextView contentView;

	final CommentAdapter adapter;

	CommentViewHolder(CommentAdapter adapter){
		this.adapter = adapter;
	}
}
