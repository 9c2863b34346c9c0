/*
 * One-method callback that receives the View that was clicked.
 */
package com.galvilin.view;

import android.view.View;

public interface ViewClickListener {
	void onViewClick(View view);
}
