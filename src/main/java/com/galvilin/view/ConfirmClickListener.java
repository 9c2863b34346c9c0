/*
 * Confirm-button handler for a ContractPopupWindow: it dismisses the popup first and then runs the
 * popup's callback, skipping the callback when none is set.
 */
package com.galvilin.view;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final ContractPopupWindow popup;

	ConfirmClickListener(ContractPopupWindow popup) {
		this.popup=popup;
	}
	
	@Override
	public final void onClick(View v) {
		popup.dismiss();
		if (popup.callback!=null) {
			popup.callback.run();
		}
	}
}
