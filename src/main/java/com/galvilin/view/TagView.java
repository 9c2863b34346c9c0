/*
 * Tag label made of a text view with an image on each side, only one of which shows at a time.
 * state records which side shows: 1 for left, 0 for right. Every construction sets the static
 * maxWidth to three quarters of the screen width, and that value caps the text width.
 * TagTextFitter measures against the same value.
 */
package com.galvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;

public class TagView extends LinearLayout {
	private TextView textView;
	/**
	 * Plain text set by TagTextFitter, which can differ from the spanned text that getText
	 * returns.
	 */
	private String label;
	private ImageView leftImage;
	private ImageView rightImage;
	private int state = 1;
	private String emptyText = "";
	private float startX = 0.0f;
	private float startY = 0.0f;
	/**
	 * Shared by all tags and 0 until the first TagView is built; on a 1080-pixel screen it is 810.
	 */
	public static int maxWidth;

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	private void init(Context context) {
		maxWidth = DeviceUtil.getScreenWidth() * 3 / 4;
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_tag_view, this, true);
		textView = (TextView) view.findViewById(R.id.tv_tag_text);
		textView.setMaxWidth(maxWidth);
		leftImage = (ImageView) view.findViewById(R.id.iv_tag_image_left);
		rightImage = (ImageView) view.findViewById(R.id.iv_tag_image_right);
		// Every tag starts with the left image showing and state 1.
		showLeftImage();
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void showLeftImage() {
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
		state = 1;
	}

	public final void showRightImage() {
		leftImage.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		state = 0;
	}

	public final int getState() {
		return state;
	}

	public final CharSequence getText() {
		return textView.getText();
	}

	public final TextView getTextView() {
		return textView;
	}

}
