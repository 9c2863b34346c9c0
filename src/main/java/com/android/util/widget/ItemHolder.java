/*
 * Caches a row's button and divider line so recycled rows skip view lookups.
 */
package com.android.util.widget;

import android.view.View;
import android.widget.Button;

final class ItemHolder {

	private final ItemAdapter adapter;

	ItemHolder(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	Button button;
	View itemLine;
}
