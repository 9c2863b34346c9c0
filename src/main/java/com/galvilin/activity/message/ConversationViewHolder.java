/*
 * Caches the views of one chat row for reuse. getView reassigns every field on each bind to the
 * left or right half, so the values hold only for the message bound last.
 */
package com.galvilin.activity.message;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;

final class ConversationViewHolder {

	public ImageLoaderView icon;
	public TextView text;
	public TextView time;
	public ImageLoaderView image;
	public ImageView textFailIcon;
	public ImageView imageFailIcon;
	public ProgressBar textProgress;
	public ProgressBar imageProgress;

	final ConversationAdapter adapter;

	ConversationViewHolder(ConversationAdapter adapter) {
		this.adapter = adapter;
	}

}
