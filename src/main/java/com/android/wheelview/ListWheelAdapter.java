/*
 * Holds the list of strings a WheelView draws and keeps a reference to it. The count and the text
 * at an index are read straight from that list.
 */
package com.android.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Text items of a WheelView.
 */
public class ListWheelAdapter {

	private final List<String> items;

	public ListWheelAdapter(Context context, List<String> items) {
		this.items = items;
	}

	int getItemsCount() {
		return items.size();
	}

	String getItemText(int index) {
		return items.get(index);
	}
}
