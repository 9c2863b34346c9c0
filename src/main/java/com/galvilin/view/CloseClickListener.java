/*
 * Dismisses the ContractPopupWindow on any click, whichever view was clicked.
 */
package com.galvilin.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final ContractPopupWindow dialog;

	CloseClickListener(ContractPopupWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
