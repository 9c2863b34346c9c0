package com.galvilin.view;

/**
 * Reports an item url changed at a position.
 */
public interface ItemChangeListener {
	
	void onItemChanged(String url, int position);
}
