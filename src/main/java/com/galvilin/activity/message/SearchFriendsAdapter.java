/*
 * Shows search results as rows with an avatar, a nickname and a distance label, reusing inflated
 * rows through SearchFriendsViewHolder. getCount treats a null list as empty, while getItem and
 * getView read the list directly.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

final class SearchFriendsAdapter extends BaseAdapter {

	final SearchNewFriendsActivity activity;
	private Context context;
	private List<UserBaseInformation> users;

	public SearchFriendsAdapter(SearchNewFriendsActivity activity, Context context, List<UserBaseInformation> users) {
		this.activity = activity;
		this.context = context;
		this.users = users;
	}

	@Override
	public final int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public final Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		SearchFriendsViewHolder viewHolder = null;

		if (convertView == null) {
			// Views are looked up only once per inflated row and taken from the tag when
			// convertView comes back for reuse.
			viewHolder = new SearchFriendsViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_message_search_friends_item, null);
			viewHolder.icon = (ImageLoaderView) convertView.findViewById(R.id.iv_message_search_friends_listview_item_icon);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_message_search_friends_listview_item_nickname);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.tv_message_search_friends_listview_item_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchFriendsViewHolder) convertView.getTag();
		}

		final UserBaseInformation item = users.get(position);

		viewHolder.nickname.setText(item.getNickname());
		// The label is < followed by ten times the row position, so row 3 shows <30. It comes from
		// the position alone, not from the user's data.
		viewHolder.distance.setText("<" + position * 10 + "");
		// Rounds the avatar corners with dpToPx(25), the same radius the chat and friends rows
		// use.
		viewHolder.icon.setCornerRadius(DeviceUtil.dpToPx(25.0F));
		viewHolder.icon.displayImageIfNotNull(item.getHeadingurl());

		return convertView;
	}

}
