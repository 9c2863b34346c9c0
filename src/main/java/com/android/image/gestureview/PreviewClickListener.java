package com.android.image.gestureview;

import android.view.View;

/**
 * Closes the preview on a tap.
 */
final class PreviewClickListener implements View.OnClickListener {

	private final ImagePreviewDialog dialog;

	PreviewClickListener(ImagePreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
