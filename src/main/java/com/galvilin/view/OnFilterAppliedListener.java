package com.galvilin.view;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a filter was applied to, to show it in place of the background.
 */
public interface OnFilterAppliedListener {

	void onFilterApplied(Bitmap bitmap);
}
