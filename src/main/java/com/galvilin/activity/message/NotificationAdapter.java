/*
 * Renders MessageFragment's notification list, where each row reports that someone posted the
 * user's photo. A row shows the sender's nickname, relative time, fixed content text, distance
 * from the saved location, a rounded avatar and the photo. Rows reuse NotificationHolder through
 * the view tag. notifyDataSetChanged also shows or hides the fragment's notification empty view.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.android.util.common.TimeFormatter;
import com.galvilin.R;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

/**
 * 通知.
 */
final class NotificationAdapter extends BaseAdapter {
	final MessageFragment owner;

	private List<ConversationMessage> messages;

	private Context context;

	/**
	 * 构造器.
	 * @param context
	 * @param messages
	 */
	public NotificationAdapter(final MessageFragment owner, Context context,
			List<ConversationMessage> messages) {
		super();

		this.owner = owner;

		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return this.messages == null ? 0 : this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationHolder holder = null;
		if (convertView == null) {
			holder = new NotificationHolder(this);
			convertView =
					LayoutInflater.from(context).inflate(R.layout.listview_message_notification_item,
							null);
			holder.icon = (ImageLoaderView) convertView
					.findViewById(R.id.iv_message_notification_listview_item_icon);
			holder.photo = (ImageLoaderView) convertView
					.findViewById(R.id.iv_message_notification_listview_item_photo);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_message_notification_listview_item_nickname);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_message_notification_listview_item_distance);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_message_notification_listview_item_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_message_notification_listview_item_content);

			convertView.setTag(holder);
		} else {
			holder = (NotificationHolder) convertView.getTag();
		}

		// 赋值
		ConversationMessage message = this.messages.get(position);

		holder.nickname.setText(message.getNickname() + "");
		holder.time.setText(TimeFormatter.formatTimeAgo(message.getTime()) + "");
		// Every notification row gets the same fixed text, whatever the message holds.
		holder.content.setText("贴了我的照片");
		// Uses the friend-request formatter, so 12.3 m from here shows as "<13m" in both lists.
		holder.distance.setText(FriendRequestAdapter.distanceText(message));

		// 照片.
		String photo_url = message.getPhotourl();

		// 头像.
		holder.icon.setCornerRadius(DeviceUtil.dpToPx(25.0f));
		// The avatar is skipped when its URL is null.
		holder.icon.displayImageIfNotNull(message.getIconurl());

		// The photo is requested unconditionally, unlike the avatar.
		holder.photo.displayImage(photo_url);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// The empty view is recomputed after each refresh, so clearing all notifications brings it
		// back.
		if (this.messages.size() == 0) {
			owner.notificationEmptyView.setVisibility(View.VISIBLE);
		} else {
			owner.notificationEmptyView.setVisibility(View.GONE);
		}
	}

}
