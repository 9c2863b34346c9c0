/*
 * Hides the MessageEditView's emoji box on each touch and returns false, so the touched view still
 * handles the event itself.
 */
package com.galvilin.view;

import android.view.MotionEvent;
import android.view.View;

final class MessageEditTouchListener implements View.OnTouchListener {

	final MessageEditView editView;

	MessageEditTouchListener(MessageEditView editView) {
		this.editView = editView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		editView.hideEmojiBox();
		return false;
	}
}
