/*
 * Callback with a single no-argument method for a hide event.
 */
package com.galvilin.view;

public interface OnHideListener {
  void onHide();
}
