/*
 * Dismisses the sheet without calling onSelected, so a click on the sheet's root view reaches no
 * listener.
 */
package com.android.util.widget;

import android.view.View;

final class OutsideClickListener implements View.OnClickListener {

	private final ActionSheet sheet;

	OutsideClickListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public final void onClick(View view) {
		sheet.dismiss();
	}
}
