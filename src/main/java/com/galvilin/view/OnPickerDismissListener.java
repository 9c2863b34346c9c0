/*
 * Receives the first and second wheel indices whenever a WheelPopupWindow is dismissed, whether
 * after submit, cancel or an outside touch.
 */
package com.galvilin.view;

public interface OnPickerDismissListener {
	public void onPickerDismiss(int firstIndex, int secondIndex);
}
