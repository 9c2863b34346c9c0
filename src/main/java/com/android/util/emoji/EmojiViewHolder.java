/*
 * Caches a grid cell's ImageView so that EmojiGridAdapter can reuse inflated cells.
 */
package com.android.util.emoji;

import android.widget.ImageView;

final class EmojiViewHolder {

	final EmojiGridAdapter owner;

	EmojiViewHolder(EmojiGridAdapter adapter) {
        this.owner = adapter;
    }

    public ImageView imageView;
}
