/*
 * Passes every click on the view it is attached to straight on to the MessageEditView's
 * itemListener.
 */
package com.galvilin.view;

import android.view.View;

final class MessageEditClickListener implements View.OnClickListener {

	final MessageEditView editView;

	MessageEditClickListener(MessageEditView editView) {
		this.editView = editView;
	}

	@Override
	public final void onClick(View view) {
		editView.itemListener.onViewClick(view);
	}
}
