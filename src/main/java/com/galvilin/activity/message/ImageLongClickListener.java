/*
 * On a long press of a picture, opens an action sheet over the view. Its choice goes to
 * DeleteMessageListener with the row position captured at bind time.
 */
package com.galvilin.activity.message;

import android.view.View;

import com.android.util.widget.ActionSheet;

final class ImageLongClickListener implements View.OnLongClickListener {

	final ConversationAdapter adapter;
	private final int position;

	ImageLongClickListener(ConversationAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View view) {
		ActionSheet.create(adapter.activity, view, "").setListener(new DeleteMessageListener(adapter, position));
		// Returning true consumes the long press, so no click and no preview follows.
		return true;
	}

}
