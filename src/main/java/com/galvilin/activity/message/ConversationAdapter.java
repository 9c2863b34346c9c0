/*
 * Binds a conversation's messages to chat rows: each row puts the message on the left or right
 * depending on whether its sender is the stored user id, may show a time stamp, shows an avatar,
 * and shows either emoji-rendered text or a picture with a send-state indicator. Pictures come
 * from a local path or an http(s) URL; for URLs, getView first looks for a disk cache file named
 * from md5Hex of the URL plus .cache. A cache miss is downloaded through ImageLoader, saved by
 * DownloadImageListener and SaveBitmapTask, and handed back to scaleImageView. scaleImageView
 * sizes the view from the file's bounds and leaves the real decode to DecodeBitmapTask. Long
 * presses open a delete sheet, and taps open a preview or a profile.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.android.util.common.TimeFormatter;
import com.android.util.emoji.EmojiManager;
import com.android.util.emoji.EmojiSpanBuilder;
import com.galvilin.R;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

final class ConversationAdapter extends BaseAdapter {

	/**
	 * The row listeners read this activity for the other user's info, for the owner of the action
	 * sheet and for starting profile screens.
	 */
	final ConversationActivity activity;
	/**
	 * The list is held by reference, and getCount and getView read it live, so a change to it
	 * shows only after notifyDataSetChanged.
	 */
	private List<ConversationMessage> messages;
	private Context context;

	public ConversationAdapter(ConversationActivity activity, Context context, List<ConversationMessage> messages) {
		this.activity = activity;
		this.messages = messages;
		this.context = context;
	}

	/**
	 * Fits a picture into a box whose longer side is ConversationActivity.imageWidth. A
	 * bounds-only decode reads the size without loading any pixels. The view's layout params are
	 * set at once, and inSampleSize is chosen so the background decode loads a reduced bitmap. A
	 * picture whose longer side is within imageWidth keeps its pixel size and the default sample
	 * size.
	 */
	final void scaleImageView(ImageView imageView, String filePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;

		int src_h = options.outHeight;
		int src_w = options.outWidth;

		float scale = 0f;

		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// Wider than tall. Example with imageWidth 400 and a 1200x800 file: scale is 400/1200 =
		// 0.333, the view becomes 400 wide and (dpToPx(2) + 800) * 0.333 tall, and inSampleSize is
		// round(1200 / 400) = 3.
		if (src_w > src_h) {
			if (src_w > ConversationActivity.imageWidth) {
				scale = ConversationActivity.imageWidth * 1.0f / src_w;
				int height = (int) ((DeviceUtil.dpToPx(2.0F) + src_h) * scale);
				params.width = ConversationActivity.imageWidth;
				params.height = height;
				imageView.setLayoutParams(params);
				options.inSampleSize = Math.round((float) src_w / ConversationActivity.imageWidth);
				options.inJustDecodeBounds = false;
			} else {
				params.width = src_w;
				params.height = src_h;
				imageView.setLayoutParams(params);
			}
		} else {
			if (src_h >= src_w) {
				if (options.outHeight > ConversationActivity.imageWidth) {
					scale = ConversationActivity.imageWidth * 1.0f / src_h;
					int width = (int) ((DeviceUtil.dpToPx(30.0F) + src_w) * scale);
					params.height = ConversationActivity.imageWidth;
					params.width = width;
					imageView.setLayoutParams(params);
					options.inSampleSize = Math.round((float) src_h / ConversationActivity.imageWidth);
					options.inJustDecodeBounds = false;
				} else {
					params.width = src_w;
					params.height = src_h;
					imageView.setLayoutParams(params);
				}
			}
		}

		// The full decode runs off the UI thread, and the same options object carries the chosen
		// inSampleSize into it.
		new DecodeBitmapTask(this, filePath, options, imageView).execute(filePath);
	}

	@Override
	public final int getCount() {
		return messages.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end yields null instead of an exception.
		return position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ConversationViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ConversationViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_dialogue_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ConversationViewHolder) convertView.getTag();
		}

		final ConversationMessage message = messages.get(position);

		// Messages from anyone other than the stored user go on the left and the user's own go on
		// the right. The holder then points at the views of whichever half is visible.
		if (!UserPreferences.getUserId().equals(message.getSenderid())) {
			((RelativeLayout) convertView.findViewById(R.id.dialogue_listview_item_left)).setVisibility(View.VISIBLE);
			((RelativeLayout) convertView.findViewById(R.id.dialogue_listview_item_right)).setVisibility(View.GONE);
			viewHolder.icon = (ImageLoaderView) convertView.findViewById(R.id.iv_dialogue_listview_item_left_icon);
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv_dialogue_listview_item_left_message_text);
			viewHolder.image = (ImageLoaderView) convertView.findViewById(R.id.iv_dialogue_listview_item_left_message_image);
			viewHolder.textProgress = (ProgressBar) convertView.findViewById(R.id.pb_dialogue_listview_item_left_message_text_progress);
			viewHolder.imageProgress = (ProgressBar) convertView.findViewById(R.id.pb_dialogue_listview_item_left_message_image_progress);
			viewHolder.textFailIcon = (ImageView) convertView.findViewById(R.id.iv_dialogue_listview_item_left_message_text_fail);
			viewHolder.imageFailIcon = (ImageView) convertView.findViewById(R.id.iv_dialogue_listview_item_left_message_image_fail);
		} else {
			((RelativeLayout) convertView.findViewById(R.id.dialogue_listview_item_left)).setVisibility(View.GONE);
			((RelativeLayout) convertView.findViewById(R.id.dialogue_listview_item_right)).setVisibility(View.VISIBLE);
			viewHolder.icon = (ImageLoaderView) convertView.findViewById(R.id.iv_dialogue_listview_item_right_icon);
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv_dialogue_listview_item_right_message_text);
			viewHolder.image = (ImageLoaderView) convertView.findViewById(R.id.iv_dialogue_listview_item_right_message_image);
			viewHolder.textProgress = (ProgressBar) convertView.findViewById(R.id.pb_dialogue_listview_item_right_message_text_progress);
			viewHolder.imageProgress = (ProgressBar) convertView.findViewById(R.id.pb_dialogue_listview_item_right_message_image_progress);
			viewHolder.textFailIcon = (ImageView) convertView.findViewById(R.id.iv_dialogue_listview_item_right_message_text_fail);
			viewHolder.imageFailIcon = (ImageView) convertView.findViewById(R.id.iv_dialogue_listview_item_right_message_image_fail);
		}

		viewHolder.time = (TextView) convertView.findViewById(R.id.tv_dialogue_listview_item_time);

		// Text bubbles are capped at three fifths of the screen width, for example 648 px on a
		// screen 1080 px wide.
		viewHolder.text.setMaxWidth(DeviceUtil.getScreenWidth() * 3 / 5);

		// The progress, fail, time, text and image views are all hidden first, because a recycled
		// row may still show another message's state. The branches below turn on only what this
		// message needs.
		viewHolder.imageProgress.setVisibility(View.GONE);
		viewHolder.textProgress.setVisibility(View.GONE);

		viewHolder.time.setVisibility(View.GONE);
		viewHolder.image.setVisibility(View.GONE);
		viewHolder.text.setVisibility(View.GONE);
		viewHolder.textFailIcon.setVisibility(View.GONE);
		viewHolder.imageFailIcon.setVisibility(View.GONE);

		// A time stamp heads the first row and any row whose time differs from the previous
		// message's time by more than 1000 * 60 * 5 = 300000 in getTime units. Taking the absolute
		// value makes the check work whichever of the two is earlier.
		if (position == 0) {
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(TimeFormatter.formatDateTime(message.getTime()));
		} else {
			ConversationMessage last = messages.get((position - 1));
			if ((Math.abs(message.getTime() - last.getTime())) > 1000 * 60 * 5) {
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(TimeFormatter.formatDateTime(message.getTime()));
			}
		}

		viewHolder.icon.setCornerRadius(DeviceUtil.dpToPx(25.0F));

		// The user's own avatar and profile come from stored preferences, and the other side's
		// come from the activity's userInfo.
		if (UserPreferences.getUserId().equals(message.getSenderid())) {
			viewHolder.icon.displayImageIfNotNull(UserPreferences.getHeadingUrl());
			viewHolder.icon.setOnClickListener(new OpenSelfProfileListener(this));
		} else {
			viewHolder.icon.displayImageIfNotNull(activity.userInfo.getHeadingurl());
			viewHolder.icon.setOnClickListener(new OpenOtherProfileListener(this));
		}

		// Type 0 is text: the message passes through the emoji manager and is rendered as a
		// spannable sized to the text view's font.
		if (message.getMessagetype() == 0) {
			viewHolder.text.setVisibility(View.VISIBLE);
			viewHolder.image.setVisibility(View.GONE);
			String emojiJson = EmojiManager.getInstance(context).replaceEmojis(message.getMessage());
			SpannableString content = EmojiSpanBuilder.buildSpannable(context, emojiJson, viewHolder.text.getTextSize());
			viewHolder.text.setText(content);
			// The position is captured at bind time, and a delete acts on it later.
			viewHolder.text.setOnLongClickListener(new TextLongClickListener(this, position));

			// Sending shows the spinner, success shows nothing, and every other state shows the
			// fail icon.
			if (message.getMessagesendstate() == ConversationMessage.MESSAGE_SEND_STATE_SENDING) {
				viewHolder.textProgress.setVisibility(View.VISIBLE);
				viewHolder.textFailIcon.setVisibility(View.GONE);
			} else if (message.getMessagesendstate() == ConversationMessage.MESSAGE_SEND_STATE_SUCCESS) {
				viewHolder.textProgress.setVisibility(View.GONE);
				viewHolder.textFailIcon.setVisibility(View.GONE);
			} else {
				viewHolder.textProgress.setVisibility(View.GONE);
				viewHolder.textFailIcon.setVisibility(View.VISIBLE);
				viewHolder.textFailIcon.setBackgroundResource(R.drawable.fail);
			}
		} else if (message.getMessagetype() == 1) {
			// This placeholder stays until a decode or download finishes for this view.
			viewHolder.image.setImageResource(R.drawable.image_bg_default);
			viewHolder.text.setVisibility(View.GONE);
			viewHolder.image.setVisibility(View.VISIBLE);

			final ImageLoaderView imageLoaderView = viewHolder.image;
			final String imageUrl = message.getMessage();
			// 检查缓存
			if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
				// ImageClickListener and SaveBitmapTask compute the same name, so a picture saved
				// after a download is found here on the next bind.
				final String imageName = ImageLoaderView.md5Hex(imageUrl) + ".cache";
				// 检查外部存储器缓存
				File cacheFile = new File(DeviceUtil.getCachePath(), imageName);
				if (cacheFile.exists()) {
					this.scaleImageView(imageLoaderView, cacheFile.getAbsolutePath());
				} else {
					// 显示并缓存图片
					ImageLoader.getInstance().loadImage(imageUrl, new DownloadImageListener(this, imageUrl, imageLoaderView));
				}
			} else {
				// Anything that is not an http or https URL is treated as a path to a file on this
				// device.
				scaleImageView(imageLoaderView, imageUrl);
			}
			
			// 查看图片
			viewHolder.image.setOnClickListener(new ImageClickListener(this, message));
			viewHolder.image.setOnLongClickListener(new ImageLongClickListener(this, position));

			// Unlike text, only the explicit fail state shows the fail icon, and any other state
			// leaves both indicators hidden.
			if (message.getMessagesendstate() == ConversationMessage.MESSAGE_SEND_STATE_SENDING) {
				viewHolder.imageProgress.setVisibility(View.VISIBLE);
				viewHolder.imageFailIcon.setVisibility(View.GONE);
			} else if (message.getMessagesendstate() == ConversationMessage.MESSAGE_SEND_STATE_SUCCESS) {
				viewHolder.imageProgress.setVisibility(View.GONE);
				viewHolder.imageFailIcon.setVisibility(View.GONE);
			} else if (message.getMessagesendstate() == ConversationMessage.MESSAGE_SEND_STATE_FAIL) {
				viewHolder.imageProgress.setVisibility(View.GONE);
				viewHolder.imageFailIcon.setVisibility(View.VISIBLE);
				viewHolder.imageFailIcon.setImageResource(R.drawable.fail);
			}
		}

		return convertView;
	}

}
