/*
 * Receives the first and second wheel indices when the WheelPopupWindow's submit button is
 * pressed.
 */
package com.galvilin.view;

public interface OnSubmitListener {
	public void onSubmit(int first, int second);
}
