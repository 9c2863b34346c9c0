/*
 * Opens a full-size preview of a chat picture when it is tapped. The cache file name is derived
 * from the message text the same way as in ConversationAdapter and SaveBitmapTask. If that file
 * exists, the preview dialog opens from it at once; otherwise the picture is loaded through
 * ImageLoader.
 */
package com.galvilin.activity.message;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.android.image.gestureview.ImagePreviewDialog;
import com.android.util.common.DeviceUtil;
import com.galvilin.activity.BattleApplication;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.ImagePreviewLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

final class ImageClickListener implements View.OnClickListener {
	
	final ConversationAdapter adapter;
	private final ConversationMessage message;

	ImageClickListener(ConversationAdapter adapter, ConversationMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public final void onClick(View view) {
		
		final String imageUrl = message.getMessage();
		
		final String imageName = ImageLoaderView.md5Hex(imageUrl) + ".cache";
		
		File fileDir = new File(DeviceUtil.getCachePath());
		
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		
		File cacheFile = new File(fileDir, imageName);
		
		if (!cacheFile.exists()) {
			// The preview opens once the picture has loaded; a picture sent from this phone is a local file.
			ImageLoader.getInstance().loadImage(imageUrl.startsWith("/") ? "file://" + imageUrl : imageUrl,
					new ImagePreviewLoadListener(view));
			// Returning here keeps the dialog below from opening on a file that does not exist.
			return;
		}
		
		// 显示大图
		new ImagePreviewDialog(BattleApplication.getAppContext(), view, new BitmapDrawable(cacheFile.getAbsolutePath()));
	}

}
