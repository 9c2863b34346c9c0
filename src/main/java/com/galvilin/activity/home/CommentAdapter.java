/*
 * Feeds the comment list of the image details screen to a list view, one row per Comment. A row is
 * inflated once and then recycled, with its child views cached in a CommentViewHolder stored as
 * the row's tag. Every call rebinds the nickname, relative time, emoji-converted content and
 * rounded avatar. It also attaches a new click listener that opens the commenter's profile.
 */
package com.galvilin.activity.home;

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
import com.galvilin.bean.Comment;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

final class CommentAdapter extends BaseAdapter {

	private List<Comment> comments;

	private Context context;

	final ImageDetailsActivity imageDetailsActivity;

	public CommentAdapter(ImageDetailsActivity imageDetailsActivity, Context mContext, List comments) {
		this.imageDetailsActivity = imageDetailsActivity;

		this.comments = comments;
		this.context = mContext;
	}

	@Override
	public final int getCount() {
		return comments.size();
	}

	@Override
	public final Object getItem(int pos) {
		return comments.get(pos);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		CommentViewHolder view;
		if(convertView != null) {
			// A recycled row already carries its holder, set when it was first inflated below, so
			// no lookups by id are needed.
			view = (CommentViewHolder) convertView.getTag();
		} else {
			view = new CommentViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_comment_item, null);
			view.avatarView = (ImageLoaderView)convertView.findViewById(R.id.iv_details_item_icon);
			view.nicknameView = (TextView)convertView.findViewById(R.id.iv_details_item_nickname);
			view.timeView = (TextView)convertView.findViewById(R.id.iv_details_item_time);
			view.contentView = (TextView)convertView.findViewById(R.id.iv_details_item_content);
			convertView.setTag(view);
		}

		Comment bean = comments.get(pos);
		view.nicknameView.setText(bean.getUserBaseInfo().getNickname());
		view.timeView.setText(TimeFormatter.formatTimeAgo(bean.getTime()));

		// 评论的emoji转换
		String text = EmojiManager.getInstance(context).replaceEmojis(bean.getContent());
		// The emoji spans are sized from the content view's current text size, so the icons match
		// the surrounding text.
		SpannableString sb = EmojiSpanBuilder.buildSpannable(context, text, view.contentView.getTextSize());
		view.contentView.setText(sb);

		view.avatarView.setCornerRadius(DeviceUtil.dpToPx(20));
		// The image and the click listener are set on every bind, since a recycled row still holds
		// those of the comment it showed before.
		view.avatarView.displayImageIfNotNull(bean.getUserBaseInfo().getHeadingurl());

		// 查看评论者信息
		view.avatarView.setOnClickListener(new CommentAvatarClickListener(this, bean));
		return convertView;
	}
}
