package com.galvilin.activity.home;

import android.view.ViewTreeObserver;

/**
 * Runs once when the title and image layout is about to draw. It loads the saved stickers and lets
 * them take touches, as the sticker page shows first, then reports the layout as ready.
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
		contractActivity.stickerView.addStickerImages(contractActivity.imageValue.getStickerImageList());
		contractActivity.stickerView.setEditMode(0);
		contractActivity.onImageLayoutReady();
		return true;
	}
}
