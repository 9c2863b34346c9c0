/*
 * RelativeLayout that inflates a photo image and a delete icon from its layout into itself and
 * registers click and long-click listeners, each built with a reference back to this view.
 */
package com.galvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvilin.R;

public class EditableImageView extends RelativeLayout {
	EditListener callback;
	private ImageView photoView;
	private ImageView deleteView;

	public EditableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate adds the layout's children to this view and returns this
		// view itself, so the listeners below are set on the whole EditableImageView.
		View editableImage = inflater.inflate(R.layout.layout_editable_image_view, this, true);
		photoView = (ImageView) editableImage.findViewById(R.id.iv_image_photo);
		deleteView = (ImageView) editableImage.findViewById(R.id.iv_image_photo_delete);
		editableImage.setOnClickListener(new EditableImageClickListener(this));
		editableImage.setOnLongClickListener(new EditableImageLongClickListener(this));
	}
}
