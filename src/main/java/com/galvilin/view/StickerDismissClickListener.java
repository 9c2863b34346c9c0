/*
 * Dismisses the sticker popup and is set on the popup's root content view.
 */
package com.galvilin.view;

import android.view.View;

final class StickerDismissClickListener implements View.OnClickListener {
	final StickerPopupWindow popup;

	StickerDismissClickListener(StickerPopupWindow popup) {
		this.popup=popup;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
	}
}
