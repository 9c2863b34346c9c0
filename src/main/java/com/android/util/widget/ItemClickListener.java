/*
 * Passes the clicked button's Integer tag, set in ItemAdapter.getView, to the sheet's onSelected,
 * which dismisses the sheet and notifies its listener.
 */
package com.android.util.widget;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	private final ItemAdapter adapter;

	ItemClickListener(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// - 分派按钮点击事件
		int pos = (Integer) view.getTag();
		adapter.sheet.onSelected(pos);
	}
}
