/*
 * Full-screen popup that lists the given strings as buttons, is shown at once by its private
 * constructor, and reports a selection as an index. ItemAdapter fills the list, and
 * ItemClickListener passes a button's tag to onSelected. The cancel button reports 0, while a
 * click on the root view only dismisses the sheet and notifies no one. The listener is read at
 * click time, so setListener may be called right after create.
 */
package com.android.util.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.util.Anims;
import com.android.util.Drawables;
import com.android.util.Ids;
import com.android.util.Layouts;

public final class ActionSheet extends PopupWindow {

	/**
	 * ItemAdapter reads this to choose button tags; it still holds 0 (BOTTOM) when the
	 * constructor's switch runs.
	 */
	int style = 0;

	public static final class STYLE {
		private STYLE() { /*非实例类*/
		}

		public static final int BOTTOM = 0;
		public static final int CENTER = 1;
	}

	public static ActionSheet create(Context context, View view, String... arr) {
		return new ActionSheet(context, view, arr);
	}

	private ActionSheet(Context context, View target, String... arr) {
		super(context);

		View view;
		switch (style) {
		case STYLE.BOTTOM:
			// - 显示视图
			view = View.inflate(context, Layouts.popupwindow_actionsheet_bottom, null);

			// - 启动动画
			LinearLayout linearLayout = (LinearLayout) view.findViewById(Ids.popup_window_action_bottom_layout);
			// Slides the bottom panel in. ItemAdapter lists the items in reverse order and tags
			// them from 1, leaving 0 for cancel.
			linearLayout.startAnimation(AnimationUtils.loadAnimation(context, Anims.push_bottom_in));

			// - 各按钮事件注册
			ListView listView = (ListView) view.findViewById(Ids.popup_window_bottom_list);
			listView.setAdapter(new ItemAdapter(this, context, arr));
			listView.setDividerHeight(0);

			((Button) view.findViewById(Ids.popup_window_action_cancel)).setOnClickListener(new CancelClickListener(this));

			// - PopupWindow
			display(context, view, target);
			break;
		case STYLE.CENTER:
			// - 显示视图
			view = View.inflate(context, Layouts.popupwindow_actionsheet_center, null);

			// - 启动动画
			view.startAnimation(AnimationUtils.loadAnimation(context, Anims.fade_ins));

			// - 各按钮事件注册
			ListView centerListView = (ListView) view.findViewById(Ids.popup_window_center_list);
			// This layout has no cancel button, and its items are tagged from 0.
			centerListView.setAdapter(new ItemAdapter(this, context, arr));
			centerListView.setDividerHeight(0);

			// - PopupWindow
			display(context, view, target);
			break;
		}
	}

	private void display(Context context, View view, View parent) {
		// - 绑定监听器
		view.setOnClickListener(new OutsideClickListener(this));

		// Covering the whole screen with a transparent background lets the root view's click
		// listener close the sheet on taps outside the list.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(Drawables.bg_transparent));
		this.setContentView(view);

		// - 在底部显示
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
	}

	protected final void onSelected(int index) {
		this.dismiss();
		if (listener != null) {
			listener.onSelected(index);
		}
	}

	private ActionSheetListener listener;

	public final void setListener(ActionSheetListener l) {
		listener = l;
	}
}
