/*
 * Submits the MessageEditView on every editor action, whatever the action id or key event, and
 * returns true so the action counts as handled.
 */
package com.galvilin.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessageEditActionListener implements TextView.OnEditorActionListener {

	final MessageEditView editView;

	MessageEditActionListener(MessageEditView editView) {
		this.editView = editView;
	}

	@Override
	public final boolean onEditorAction(TextView view, int id, KeyEvent event) {
		editView.submit();
		return true;
	}
}
