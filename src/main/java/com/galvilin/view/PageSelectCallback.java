/*
 * One-method callback that is given the index of the page just selected.
 */
package com.galvilin.view;

public interface PageSelectCallback {
	
	void onPageSelect(int index);
}
