package com.galvilin.view;

import android.view.View;

/**
 * Receives a view click from a composite view.
 */
public abstract interface ViewClickListener {
	public abstract void onViewClick(View view);
}
