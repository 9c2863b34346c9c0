/*
 * Caches the views of one friend-request row so FriendRequestAdapter.getView looks them up once
 * per inflated view. The agree and disagree listeners use it to swap the button row for a state
 * label.
 */
package com.galvilin.activity.message;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

/**
 * Holder.
 */
final class FriendRequestHolder {
	public ImageLoaderView icon;
	public TextView nickname;
	public TextView time;
	public TextView distance;

	public TextView state;
	public LinearLayout requestLayout;
	public Button agreeButton;
	public Button disagreeButton;

	final FriendRequestAdapter adapter;

	FriendRequestHolder(FriendRequestAdapter adapter) {
		this.adapter = adapter;
	}
}
