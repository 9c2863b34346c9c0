/*
 * No-argument change signal; StickerView and StickerLoadListener call it after setting a new
 * image.
 */
package com.galvilin.view;

public interface InvalidateListener {
	
	void onChanged();
}
