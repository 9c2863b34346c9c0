package com.android.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Text items of a WheelView, drawn at 18sp.
 */
public class ListWheelAdapter {

	private final List<String> items;
	final float textSize;

	public ListWheelAdapter(Context context, List<String> items) {
		this.items = items;
		this.textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
	}

	int getItemsCount() {
		return items.size();
	}

	String getItemText(int index) {
		return items.get(index);
	}
}
