/*
 * Bottom-anchored, full-screen popup that shows a four-column sticker grid. The constructor shows
 * the popup at once and fades its content in. StickerAnimationListener then reveals the grid,
 * which starts hidden, and slides it in. Stickers arrive later through setStickers, which copies
 * them into the list shared with the grid adapter. A tap on the root view dismisses the popup, and
 * a tap on a cell reports the sticker and dismisses it too.
 */
package com.galvilin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.Sticker;

import java.util.ArrayList;
import java.util.List;

public final class StickerPopupWindow extends PopupWindow {
	private List<Sticker> stickers=new ArrayList<Sticker>();
	private StickerPopupGridAdapter adapter;

	GridView gridView;
	/**
	 * Five dp in pixels, used both as the grid spacing and as the width taken off each cell in the
	 * adapter.
	 */
	int margin = DeviceUtil.dpToPx(5.0F);

	OnStickerSelectedListener selectListener;

	/**
	 * parent is only used as the anchor for showAtLocation, so it must already be attached to a
	 * window when this runs.
	 */
	public StickerPopupWindow(Context context, View parent) {
		View view = View.inflate(context, R.layout.popupwindow_bottom_grid_image, null);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparent));
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		gridView = (GridView) view.findViewById(R.id.popup_window_bottom_grid_view);
		gridView.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The grid takes half the screen height; its width follows the layout.
		params.height = DeviceUtil.getScreenHeight() / 2;
		gridView.setLayoutParams(params);
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(margin);
		gridView.setHorizontalSpacing(margin);

		adapter = new StickerPopupGridAdapter(this, context, stickers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new StickerPopupItemClickListener(this));
		view.setOnClickListener(new StickerDismissClickListener(this));

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_ins); 
		animation.setAnimationListener(new StickerAnimationListener(this, context));
		view.startAnimation(animation);
	}

	public final void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
		selectListener=listener;
	}

	/**
	 * Copies into the existing list instead of replacing it, because the adapter holds that same
	 * list object.
	 */
	public final void setStickers(List<Sticker> stickers) {
		if (this.stickers == null) {
			return;
		}
		this.stickers.clear();
		this.stickers.addAll(stickers);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		stickers.clear();
		// After dismissal the list is null, so setStickers on a dismissed popup, such as a late
		// query result, does nothing.
		stickers=null;
	}
}
