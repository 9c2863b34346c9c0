/*
 * Renders MessageFragment's message list. Each row shows a nickname, the relative time of the
 * latest message, that message with emoji spans (or a fixed image placeholder for non-text types),
 * an unread badge and an avatar. The friend-request entry, recognised by REQUEST_ADD_FRIEND_ID,
 * gets a fixed drawable instead of a loaded avatar. Rows reuse ListItemMessageHolder through the
 * view tag. notifyDataSetChanged also shows or hides the fragment's empty view.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.android.util.common.TimeFormatter;
import com.android.util.emoji.EmojiManager;
import com.android.util.emoji.EmojiSpanBuilder;
import com.galvilin.R;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

/**
 * Message.
 */
final class ListItemMessageAdapter extends BaseAdapter {
	final MessageFragment owner;

	private List<ListItemMessage> items;

	private Context context;

	/**
	 * 构造器.
	 * @param context
	 * @param items
	 */
	public ListItemMessageAdapter(final MessageFragment owner, Context context,
			List<ListItemMessage> items) {
		super();

		this.owner = owner;

		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Unlike getItem, this reads the list directly, so the list must be non-null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range return null.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemMessageHolder holder = null;
		if (convertView == null) {
			holder = new ListItemMessageHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_message_item, null);
			holder.icon = (ImageLoaderView) convertView
					.findViewById(R.id.iv_message_listview_item_icon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_message_listview_item_nickname);
			holder.latestMessage = (TextView) convertView
					.findViewById(R.id.tv_message_listview_item_latest_message);
			holder.time = (TextView) convertView.findViewById(R.id.tv_message_listview_item_time);
			holder.hint = (TextView) convertView.findViewById(R.id.tv_message_listview_item_hint);
			convertView.setTag(holder);
		} else {
			holder = (ListItemMessageHolder) convertView.getTag();
		}

		// 赋值
		ListItemMessage item = items.get(position);

		// Concatenating with an empty string makes the value a String before it is set.
		holder.nickname.setText(item.getNickname() + "");
		String time = TimeFormatter.formatTimeAgo(item.getLastestime());
		holder.time.setText(time + "");

		// 表情.
		String message = EmojiManager.getInstance(context).replaceEmojis(item.getLastestmessage());
		SpannableString spanned =
				EmojiSpanBuilder.buildSpannable(context, message, holder.latestMessage.getTextSize());
		// Only message type 0 is shown as text; every other type shows the placeholder.
		if (item.getMessagetype() == 0) {
			holder.latestMessage.setText(spanned);
		} else {
			holder.latestMessage.setText("[图片]");
		}

		// 未读消息数量.
		if (item.getNewmessage() == 0) {
			holder.hint.setVisibility(View.GONE);
		} else {
			if (item.getNewmessage() > 99) {
				holder.hint.setText("99+");
			} else {
				holder.hint.setText(item.getNewmessage() + "");
			}

			holder.hint.setVisibility(View.VISIBLE);
		}

		// 头像.
		holder.icon.setCornerRadius(DeviceUtil.dpToPx(25.0f));
		// Calling equals on the constant means a null user id simply falls through to the normal
		// avatar path.
		if (ListItemMessage.REQUEST_ADD_FRIEND_ID.equals(item.getUserid())) {
			holder.icon.setImageResource(R.drawable.friend_request_img);
		} else {
			holder.icon.displayImageIfNotNull(item.getHeadingurl());
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The empty view is toggled on every refresh from the same list the rows are drawn from,
		// so it appears exactly when the list has no items.
		super.notifyDataSetChanged();

		if (items.size() == 0) {
			owner.messageEmptyView.setVisibility(View.VISIBLE);
		} else {
			owner.messageEmptyView.setVisibility(View.GONE);
		}
	}

}
