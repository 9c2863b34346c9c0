/*
 * Supplies the cells of one emoji grid page, inflating each cell once and reusing it through an
 * EmojiViewHolder kept in the view's tag. A cell is drawn in one of three ways: as the delete key,
 * as an empty padding cell whose item has no text, or as an emoji image. EmojiSelectBox reads the
 * clicked item back by position through `getItem`.
 */
package com.android.util.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.util.R;

import java.util.List;

final class EmojiGridAdapter extends BaseAdapter {

	final EmojiSelectBox owner;
	private List<EmojiItem> items;
	private int count = 0;
	private LayoutInflater inflater;

	public EmojiGridAdapter(EmojiSelectBox owner, Context context, List emojis) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
		this.items = emojis;
		// The count is taken once here, so later changes to the list are not reflected in
		// `getCount`.
		this.count = emojis.size();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder = null;
		EmojiItem item = items.get(position);
		
		// A recycled cell already holds its holder, so the lookup of its ImageView is done only on
		// inflation.
		if(convertView == null)
        {
            holder = new EmojiViewHolder(this);
            convertView = inflater.inflate(R.layout.emoji_face_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_emoji_face_item_imageview);
            convertView.setTag(holder);
        }else{
            
            holder = (EmojiViewHolder) convertView.getTag();
        }            

		// The delete key is tested first because its item has no text and would otherwise fall
		// into the empty-cell branch.
		if (item.emojiResId == R.drawable.selector_emoji_delete) {
			convertView.setBackgroundDrawable(null);
			holder.imageView.setImageResource(item.emojiResId);			

		} else if (TextUtils.isEmpty(item.emojiText)) {
			// The image is cleared so that a recycled cell does not keep showing the emoji it last
			// held.
			convertView.setBackgroundDrawable(null);
			holder.imageView.setImageDrawable(null);
		} else {
			holder.imageView.setTag(item);
			holder.imageView.setImageResource(item.emojiResId);
		}
		return convertView;
	}	
}
