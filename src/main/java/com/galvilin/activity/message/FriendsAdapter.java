/*
 * Lists friends grouped by index letter and lets a letter bar jump to a group. Sections are plain
 * character codes: getSectionForPosition returns the first char of a row's indexLetter.
 * getPositionForSection scans for the first row whose upper-cased first char equals that code, and
 * returns -1 if none does. getView shows the letter heading only on the row where the two agree.
 * Each indexLetter must be non-empty, because its first char is always read.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.UserIndexItem;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

final class FriendsAdapter extends BaseAdapter implements SectionIndexer {

	final FriendsActivity activity;
	private Context context;
	private List<UserIndexItem> friends;

	public FriendsAdapter(FriendsActivity activity, Context context, List<UserIndexItem> friends) {
		this.activity = activity;
		this.context = context;
		this.friends = friends;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return friends == null ? 0 : friends.size();
	}

	@Override
	public final Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getPositionForSection(int section) {

		int position = -1;

		for (int i = 0; i < this.getCount(); i++) {
			if (friends.get(i).indexLetter.toUpperCase().charAt(0) == section) {
				position = i;
				break;
			}
		}

		return position;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// Returns the char code, for example 65 for 'A'.
		return friends.get(position).indexLetter.charAt(0);
	}

	@Override
	public final Object[] getSections() {
		// No section objects are offered, so callers work with the char codes directly.
		return null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FriendsViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new FriendsViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_message_friends_item, null);
			viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_message_friends_listview_item_letter);
			viewHolder.icon = (ImageLoaderView) convertView.findViewById(R.id.iv_message_friends_listview_item_icon);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_message_friends_listview_item_nickname);
			viewHolder.divider = convertView.findViewById(R.id.view_message_friends_listview_item_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendsViewHolder) convertView.getTag();
		}

		final UserIndexItem item = friends.get(position);

		// Concatenating with an empty string turns a null nickname into the text null.
		viewHolder.nickname.setText("" + item.user.getNickname());

		viewHolder.icon.setCornerRadius(DeviceUtil.dpToPx(25.0F));
		viewHolder.icon.displayImageIfNotNull(item.user.getHeadingurl());

		// The first row of each letter shows the letter above it.
		int section = getSectionForPosition(position);
		// With letters A, A, B, rows 0 and 2 show a heading and row 1 hides it. The scan runs on
		// every bind, so each row can cost up to a full pass over the list.
		if (position == getPositionForSection(section)) {
			viewHolder.letter.setVisibility(View.VISIBLE);
			viewHolder.letter.setText(item.indexLetter);
		} else {
			viewHolder.letter.setVisibility(View.GONE);
		}

		return convertView;
	}

}
