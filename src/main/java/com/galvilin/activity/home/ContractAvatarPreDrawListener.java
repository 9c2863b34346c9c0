/*
 * Fills the avatar row of the image details screen with the image's contract list the first time
 * that row is about to draw, when its width is known. It adds as many 40dp rounded avatars as fit
 * beside the views already in the row. Each one gets a listener that opens that user's profile.
 */
package com.galvilin.activity.home;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.android.util.common.DeviceUtil;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

final class ContractAvatarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final LinearLayout avatarLayout;

	final ImageDetailsActivity imageDetailsActivity;

	ContractAvatarPreDrawListener(ImageDetailsActivity imageDetailsActivity, LinearLayout avatarLayout){
		this.imageDetailsActivity = imageDetailsActivity;
		this.avatarLayout = avatarLayout;
	}

	@Override
	public final boolean onPreDraw() {
		// 只需执行一次，移除监听
		ViewTreeObserver vto = avatarLayout.getViewTreeObserver();
		vto.removeOnPreDrawListener(this);

		List<UserBaseInformation> contractList = imageDetailsActivity.image.getContractList();
		int width = DeviceUtil.dpToPx(40);
		int margin = DeviceUtil.dpToPx(10);
		int padding = DeviceUtil.dpToPx(5);
		int cornerRadius = DeviceUtil.dpToPx(30);

		// 布局剩余宽度可容纳的头像数
		int drawQuantity = avatarLayout.getWidth() / (width + margin) - avatarLayout.getChildCount();
		// Each slot takes 40dp plus 10dp; at density 1, a 300px row already holding 2 views gives
		// 300 / 50 - 2 = 4 avatars. A zero or negative result draws none, and users past the limit
		// are skipped.
		if(contractList != null) {
			for(int i = 0; i < contractList.size(); i++) {
				if(i < drawQuantity) {
					UserBaseInformation user = contractList.get(i);
					ImageLoaderView tmpImage = new ImageLoaderView(imageDetailsActivity.getApplicationContext());
					ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, width);
					tmpImage.setLayoutParams(param);
					tmpImage.setPadding(padding, padding, padding, padding);
					tmpImage.setCornerRadius(cornerRadius);
					tmpImage.displayImageIfNotNull(contractList.get(i).getHeadingurl());
					avatarLayout.addView(tmpImage);

					tmpImage.setOnClickListener(new AvatarClickListener(this, user));
				}
			}
		}
		// Returning false cancels this drawing pass; the views added above request a new layout,
		// so the row is drawn with them on the next pass.
		return false;
	}
}
