package com.galvilin.view;

import android.view.View;

/**
 * Focuses the edit field, then shows the emoji box.
 */
final class MessageEditRevealTask implements Runnable {

	final MessageEditView editView;

	MessageEditRevealTask(MessageEditView editView) {
		this.editView = editView;
	}

	@Override
	public final void run() {
		editView.requestInputSoft();
		editView.emojiBox.setVisibility(View.VISIBLE);
	}
}
