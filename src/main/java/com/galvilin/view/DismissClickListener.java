/*
 * Click handler that only dismisses the ContractPopupWindow it was built with, whatever view was
 * tapped.
 */
package com.galvilin.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final ContractPopupWindow popup;

	DismissClickListener(ContractPopupWindow popup) {
		this.popup=popup;
	}
	
	@Override
	public final void onClick(View v) {
		popup.dismiss();
	}
}
