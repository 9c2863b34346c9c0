package com.galvilin.activity.home;

import android.view.ViewTreeObserver;

/**
 * Runs once when the title and image layout is about to draw. It loads the stickers starting at
 * index 0, then reports the layout as ready.
 */
final class ContractPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ContractActivity contractActivity;

	ContractPreDrawListener(ContractActivity activity){
		contractActivity = activity;
	}

	@Override
	public final boolean onPreDraw() {
		// 只需执行一次，移除监听
		ViewTreeObserver vto = contractActivity.titleAndImageLayout.getViewTreeObserver();
		// Removed first so that later redraws do not reload the stickers.
		vto.removeOnPreDrawListener(this);
		contractActivity.stickerView.setStickerImageList(contractActivity.imageValue.getStickerImageList());
		contractActivity.stickerView.setCurrentIndex(0);
		contractActivity.onImageLayoutReady();
		return true;
	}
}
