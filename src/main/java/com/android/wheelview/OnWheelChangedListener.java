package com.android.wheelview;

/**
 * Told of each new current item of a WheelView, whether scrolled to or set in code.
 */
public interface OnWheelChangedListener {

	/**
	 * index is already clamped to the adapter's range, and the wheel has not redrawn yet.
	 */
	void onWheelChanged(WheelView wheel, int index);
}
