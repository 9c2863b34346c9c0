/*
 * Reports index 0 from the cancel button, which dismisses the sheet and then notifies its
 * listener.
 */
package com.android.util.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private final ActionSheet sheet;

	CancelClickListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public final void onClick(View view) {
		sheet.onSelected(0);
	}
}
