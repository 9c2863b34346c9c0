/*
 * Full-screen confirm popup. The constructor inflates the layout and puts hintText into its text
 * view. It wires the cancel, confirm and background clicks to listeners that hold this window,
 * then shows itself centered right away. Callers only create it. callback is kept in a
 * package-visible field.
 */
package com.galvilin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvilin.R;

public final class ContractPopupWindow extends PopupWindow {
	private String content = "";
	ActionCallback callback;

	public ContractPopupWindow(Context context, View anchorView,
			String hintText, ActionCallback callback) {

		this.content = hintText;
		this.callback = callback;

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_contract_popup_window, null);

		// Clicks on the root view itself, outside the text and buttons, go to CloseClickListener.
		contentView.setOnClickListener(new CloseClickListener(this));

		TextView content = (TextView) contentView
				.findViewById(R.id.tv_contract_popup_window_content);
		content.setText(this.content);
		Button cancelBtn = (Button) contentView
				.findViewById(R.id.btn_contract_popup_window_cannel);
		cancelBtn.setOnClickListener(new DismissClickListener(this));
		Button confirmBtn = (Button) contentView
				.findViewById(R.id.btn_contract_popup_window_confirm);
		confirmBtn.setOnClickListener(new ConfirmClickListener(this));

		// Matching the parent in both directions makes the transparent backdrop part of this
		// window, so taps around the dialog reach the root view's listener.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set so that the focusable and outside-touch settings take
		// effect.
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_transparent));

		setContentView(contentView);
		// The popup shows as soon as it is constructed. anchorView only supplies the window it is
		// placed over.
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		update();
	}
}
