package com.android.image.gestureview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Full-screen preview of an image, shown at once over the anchor's window (so an application
 * context will do); a tap or the back key closes it.
 */
public class ImagePreviewDialog extends PopupWindow implements View.OnClickListener {

	/**
	 * Showing happens at the end of the constructor, so the anchor must already be attached to a
	 * window when this is built.
	 */
	public ImagePreviewDialog(Context context, View anchor, Drawable image) {
		super(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(image);
		imageView.setOnClickListener(this);

		setContentView(imageView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable so the back key reaches the popup and closes it.
		setFocusable(true);
		// Black fills the screen around the image, which FIT_CENTER only letterboxes.
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
