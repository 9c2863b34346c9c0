/*
 * Bottom popup with up to three wheel pickers. The first wheel lists items; when a map of second
 * items is given, the second wheel shows the list keyed by the currently selected first item and
 * is rebuilt whenever the first wheel changes. onWheelChanged records the selected indices. Submit
 * hands them to OnSubmitListener, cancel does not, and both then dismiss the popup, so
 * OnPickerDismissListener receives the indices after submit, after cancel and after an outside
 * touch alike.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.util.common.DeviceUtil;
import com.android.wheelview.ListWheelAdapter;
import com.android.wheelview.OnWheelChangedListener;
import com.android.wheelview.WheelView;
import com.galvilin.R;

import java.util.List;
import java.util.Map;

public final class WheelPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener,
		OnWheelChangedListener {
	private Context context;
	private WheelView firstWheel, secondWheel, thirdWheel;
	private Button cancelButton, submitButton;
	private List<String> items;
	private Map<String, List<String>> secondItems, thirdItems;
	private OnSubmitListener submitListener;
	private OnPickerDismissListener dismissListener;
	/**
	 * Current wheel positions, updated by onWheelChanged and by selectFirst and selectSecond, and
	 * reported by onClick and onDismiss.
	 */
	private int firstIndex=0, secondIndex=0, thirdIndex=0;

	public WheelPopupWindow(Context context, List<String> items, Map<String, List<String>> secondItems) {
		// With null items, nothing is built: there is no content view and the wheels stay null, so
		// selectFirst, selectSecond and showAt must not be used on such a popup.
		if (items!=null) {
			this.items=items;
			this.context=context;
			this.secondItems=secondItems;
			this.thirdItems=null;
			int width=DeviceUtil.getScreenWidth();
			// Two wheels share the width: a 1080-pixel screen gives each wheel 540.
			if (secondItems!=null)
				width = DeviceUtil.getScreenWidth() / 2;

			View v = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_wheelview, null);
			cancelButton = (Button) v.findViewById(R.id.btn_popupwindow_wheelview_cancel);
			cancelButton.setOnClickListener(this);
			submitButton = (Button) v.findViewById(R.id.btn_popupwindow_wheelview_submit);
			submitButton.setOnClickListener(this);

			firstWheel = (WheelView) v.findViewById(R.id.wv_popupwindow_wheelview_selector_1);
			ViewGroup.LayoutParams params = firstWheel.getLayoutParams();
			params.width = width;
			firstWheel.setLayoutParams(params);
			firstWheel.setViewAdapter(new ListWheelAdapter(context, items));
			firstWheel.setVisibleItems(7);
			firstWheel.setCurrentItem(firstIndex);
			firstWheel.addChangingListener(this);

			secondWheel = (WheelView) v.findViewById(R.id.wv_popupwindow_wheelview_selector_2);
			if (secondItems==null) {
				secondWheel.setVisibleItems(8);
			} else {
				params = secondWheel.getLayoutParams();
				params.width = width;
				secondWheel.setLayoutParams(params);
				// Needs a non-empty items list, since index 0 of it is read, and a map entry for
				// that first item.
				secondWheel.setViewAdapter(new ListWheelAdapter(context, secondItems.get(items.get(firstIndex))));
				secondWheel.setVisibleItems(7);
				secondWheel.setCurrentItem(secondIndex);
				secondWheel.addChangingListener(this);
			}

			thirdWheel = (WheelView) v.findViewById(R.id.wv_popupwindow_wheelview_selector_3);
			thirdWheel.setVisibleItems(8);
			
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(DeviceUtil.getScreenHeight() / 3);
			this.setContentView(v);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// Transparent background, so only the inflated layout is visible.
			this.setBackgroundDrawable(new ColorDrawable(0x0));
			// The popup is its own dismiss listener, so every way of closing it goes through
			// onDismiss.
			this.setOnDismissListener(this);
		}
	}

	public final void selectFirst(int firstSelect) {
		// If setting the wheel reports a change through onWheelChanged, the second wheel is reset
		// to 0 for the new first item, so call selectSecond after selectFirst.
		firstWheel.setCurrentItem(firstSelect);
		firstIndex=firstSelect;
	}
	
	public final void selectSecond(int secondSelect) {
		secondWheel.setCurrentItem(secondSelect);
		secondIndex=secondSelect;
	}

	public final void showAt(View parent) {
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_popupwindow_wheelview_cancel:
			break;

		// onSubmit runs before dismiss, so the submit listener is called before the dismiss
		// listener, with the same indices.
		case R.id.btn_popupwindow_wheelview_submit:
			if (submitListener!=null) {
				submitListener.onSubmit(firstIndex, secondIndex);
			}
			break;

		default:
			// Clicks on any other view return here without dismissing.
			return;
		}
		this.dismiss();
	}

	@Override
	public final void onDismiss() {
		if (dismissListener!=null) {
			dismissListener.onPickerDismiss(firstIndex, secondIndex);
		}	
	}
	
	/**
	 * index is taken as the wheel's new position; each wheel updates only its own index, and the
	 * wheels after it are rebuilt from the maps.
	 */
	@Override
	public final void onWheelChanged(WheelView wheel, int index) {
		if (wheel.equals(firstWheel)) {
			this.firstIndex=index;
			if (secondItems!=null) {
				// Example: items [A, B] with A mapped to [a1, a2] and B to [b1]; choosing B gives
				// the second wheel [b1] at position 0.
				secondWheel.setViewAdapter(new ListWheelAdapter(context, secondItems.get(items.get(firstIndex))));
				secondWheel.setCurrentItem(0);
			}
		} else if (wheel.equals(secondWheel)) {
			this.secondIndex=index;
			if (thirdItems!=null) {
				// The third wheel's list is keyed by the selected second item's string, found
				// through the first item's list.
				List<String> categories=secondItems.get(items.get(firstIndex));
				thirdWheel.setViewAdapter(new ListWheelAdapter(context, thirdItems.get(categories.get(secondIndex))));
				thirdWheel.setCurrentItem(0);
			}
		} else {
			if (thirdItems!=null)
				this.thirdIndex=index;
		}
	}

	public final void setOnSubmitListener(OnSubmitListener listener) {
		this.submitListener = listener;
	}
	
	public final void setOnPickerDismissListener(OnPickerDismissListener listener) {
		this.dismissListener=listener;
	}
}
