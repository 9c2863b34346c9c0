/*
 * Turns the AVObject results of a query into Sticker beans and hands the whole list to the
 * StickerPopupWindow in the query's order. On an exception or a null list it returns before
 * calling setStickers, so the popup keeps its current stickers. For each object, the "image" file
 * supplies the url and image id when present. The object id and the "index" and "type" ints are
 * copied in every case.
 */
package com.galvilin.view;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.galvilin.bean.Sticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class StickerListCallback extends FindCallback<AVObject> {

	final StickerItemClickListener clickListener;
	private final StickerPopupWindow popupWindow;

	StickerListCallback(StickerItemClickListener clickListener, StickerPopupWindow popupWindow) {
		this.clickListener = clickListener;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void done(List<AVObject> list, AVException e) {
		if (e != null || list == null) {
			return;
		}
		List<Sticker> stickers = new ArrayList();
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				popupWindow.setStickers(stickers);
				return;
			}
			AVObject object = (AVObject) iterator.next();
			Sticker sticker = new Sticker();
			AVFile file = object.getAVFile("image");
			// Without an "image" file, the url and image id stay unset, but the sticker is still
			// added to the list.
			if (file != null) {
				sticker.setUrl(file.getUrl());
				sticker.setImageId(file.getObjectId());
			}
			sticker.setId(object.getObjectId());
			sticker.setIndex(object.getInt("index"));
			sticker.setType(object.getInt("type"));
			stickers.add(sticker);
		}
	}
}
