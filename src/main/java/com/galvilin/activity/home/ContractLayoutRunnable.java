package com.galvilin.activity.home;

import android.widget.RelativeLayout;

import com.android.util.common.DeviceUtil;

final class ContractLayoutRunnable implements Runnable {

	final ContractLayoutListener layoutListener;

	ContractLayoutRunnable(ContractLayoutListener layoutListener){
		this.layoutListener = layoutListener;
	}

	@Override
	public final void run(){
		// 获取MessageEditText顶部Y坐标
		layoutListener.contractActivity.screenHeight = layoutListener.contractActivity.messageEditView.getTop();

		// MessageEditText顶部减去imageShowView高度和45dp边距后的剩余空间
		layoutListener.contractActivity.bottomLimit = layoutListener.contractActivity.screenHeight - (layoutListener.contractActivity.imageShowView.getHeight() + DeviceUtil.dpToPx(45));

		// When there is room, the title and image layout goes back to full size with no top
		// margin; once it is there it is left alone, as new params would bring another pass.
		if(layoutListener.contractActivity.bottomLimit > 0 && layoutListener.contractActivity.titleAndImageLayout.getTop() != 0) {
			// 还原titleAndImageLayout的布局
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = 0;
			layoutListener.contractActivity.titleAndImageLayout.setLayoutParams(params);
		}

		// A drag captured before this layout pass is replayed now that the positions are updated.
		if(layoutListener.contractActivity.dragView != null && layoutListener.contractActivity.dragEvent != null) {
			layoutListener.contractActivity.onDragTouch(layoutListener.contractActivity.dragView, layoutListener.contractActivity.dragEvent);
		}
	}
}
