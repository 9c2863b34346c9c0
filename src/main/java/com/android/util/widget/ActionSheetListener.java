/*
 * Callback for the index an action sheet reports, where 0 means cancel in the bottom style.
 */
package com.android.util.widget;

public interface ActionSheetListener {

	void onSelected(int index);

}
