/*
 * One-method callback that is handed an int index when it changes.
 */
package com.galvilin.view;

public interface IndexCallback {
	
	void onIndexChanged(int index);
}
