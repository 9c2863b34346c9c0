/*
 * Backs a grid of sticker thumbnails with a list of Sticker objects. getView reuses cells through
 * StickerViewHolder and sizes each cell to a quarter of the screen width by the given height. It
 * tags the image with the sticker url and shows a placeholder. If a PNG named after the md5 of the
 * url exists in StickerView's sticker directory, the file is decoded from there and scaled down
 * when wide. Otherwise the image loader fetches the url, and CacheWriteListener shows the result
 * and writes that file.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.UserPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class StickerGridAdapter extends BaseAdapter {

	final StickerImagePanel panel;
	private Context context;
	private int itemHeight;
	private List<Sticker> stickers = new ArrayList();

	StickerGridAdapter(StickerImagePanel panel, Context context, List stickers, int height) {
		this.panel = panel;
		this.context = context;
		this.stickers = stickers;
		this.itemHeight = height;
	}

	public final int getCount() {
		return stickers.size();
	}

	public final Object getItem(int position) {
		return stickers.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular sticker.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		StickerViewHolder holder = null;
		if (convertView == null) {
			holder = new StickerViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_sticker_layout_item, null);
			holder.image = (ImageLoaderView) convertView.findViewById(R.id.iv_gridview_sticker_layout_item_image);
			convertView.setTag(holder);
		} else {
			holder = (StickerViewHolder) convertView.getTag();
		}
		// Set on every call, recycled or new, so each cell is screenWidth/4 wide and itemHeight
		// tall.
		convertView.setLayoutParams(new AbsListView.LayoutParams(DeviceUtil.getScreenWidth() / 4, this.itemHeight));

		ImageView image = holder.image;
		String url = stickers.get(position).getUrl();
		// The tag records the url this cell now shows; CacheWriteListener compares against it
		// before setting a late bitmap.
		image.setTag(url);
		// The placeholder goes in first so a recycled cell does not keep showing the previous
		// sticker while this one decodes or loads.
		image.setImageResource(R.drawable.image_bg_default);

		String name = UserPreferences.md5(url) + ".png";
		File file = new File(StickerView.getStickerDirectory(), name);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth without allocating pixels, so the sample size
			// can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			options.inJustDecodeBounds = false;
			if (DeviceUtil.getScreenWidth()/3 < options.outWidth) {
				// Only images wider than a third of the screen are sampled, by outWidth over a
				// quarter screen; for example, a screen 1080 wide and an image 810 wide give 810 /
				// 270 = 3.
				options.inSampleSize = (int) ((float) options.outWidth / (DeviceUtil.getScreenWidth()/4));
				if (options.inSampleSize < 0) {
					options.inSampleSize = 1;
				}
			} else {
				options.inSampleSize = 1;
			}
			image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
		} else {
			// With no cached file, the listener shows the loaded bitmap and writes it to this same
			// file, so the next getView takes the disk path.
			ImageLoader.getInstance().loadImage(url, new CacheWriteListener(this, image, file));
		}
		return convertView;
	}
}
