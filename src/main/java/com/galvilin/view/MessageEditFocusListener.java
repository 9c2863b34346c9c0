/*
 * Submits the MessageEditView when the watched field loses focus; gaining focus does nothing at
 * all.
 */
package com.galvilin.view;

import android.view.View;

final class MessageEditFocusListener implements View.OnFocusChangeListener {

	final MessageEditView editView;

	MessageEditFocusListener(MessageEditView editView) {
		this.editView = editView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			editView.submit();
		}
	}
}
