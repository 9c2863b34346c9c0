/*
 * Single no-argument action that ConfirmClickListener runs after it dismisses a
 * ContractPopupWindow.
 */
package com.galvilin.view;

public interface ActionCallback {
	public void run();
}
