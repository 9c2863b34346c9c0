/*
 * Item-click listener that the sticker popup installs on its grid; sticker selection runs through
 * StickerSelectClickListener on each cell's image view.
 */
package com.galvilin.view;

import android.view.View;
import android.widget.AdapterView;

final class StickerPopupItemClickListener implements AdapterView.OnItemClickListener {
	final StickerPopupWindow popup;

	StickerPopupItemClickListener(StickerPopupWindow popup) {
		this.popup=popup;
	}
	

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
	}
}
