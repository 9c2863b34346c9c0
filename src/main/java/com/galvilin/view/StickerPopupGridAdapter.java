/*
 * Feeds the sticker popup's four-column grid from the list that StickerPopupWindow owns and
 * changes in place. Each bind shows a placeholder and tags the cell with the sticker url. It then
 * decodes a cached file from disk, or starts a download whose listener caches the result. Every
 * bind also installs a click listener for that position, which reports the sticker and closes the
 * popup.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.UserPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

final class StickerPopupGridAdapter extends BaseAdapter {
	/**
	 * Same list object as the popup's field, so clear and addAll in StickerPopupWindow show up
	 * here once notifyDataSetChanged runs.
	 */
	List<Sticker> stickers;
	private Context context;
	final StickerPopupWindow popup;

	public StickerPopupGridAdapter(StickerPopupWindow popup, Context context, List stickers) {
		this.popup=popup;
		this.stickers=stickers;
		this.context=context;
	}

	@Override
	public final int getCount() {
		return stickers.size();
	}

	@Override
	public final Object getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		StickerPopupViewHolder holder;
		// Four columns to match setNumColumns(4): a 1080-pixel parent with a 15-pixel margin gives
		// square cells of 1080/4 - 15 = 255.
		int imageWidth = parent.getWidth() / 4 - popup.margin;

		if (convertView == null) {
			holder = new StickerPopupViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_sticker_item, null);
			holder.imageView = (ImageLoaderView) convertView.findViewById(R.id.iv_gridview_sticker_item_image);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView.setClickable(true);
			convertView.setTag(holder);
		} else {
			holder = (StickerPopupViewHolder) convertView.getTag();
		}

		// Resets a recycled cell to the placeholder so it never shows the previous sticker while
		// the new image is pending.
		holder.imageView.setImageResource(R.drawable.image_bg_default);
		ImageView imageView=holder.imageView;
		String url=stickers.get(position).getUrl();
		// The tag is set before any load starts, because StickerImageLoadingListener compares it
		// with the url when the download finishes.
		imageView.setTag(url);

		// Cached copy on disk, otherwise load from the network and cache it
		String filename=UserPreferences.md5(url)+".cache";
		File file=new File(StickerView.getStickerDirectory(), filename);
		if (file.exists()) {
			BitmapFactory.Options options=new BitmapFactory.Options();
			// The first decode only reads the image size into options; the second decode below
			// produces the pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			options.inJustDecodeBounds = false;
			int inSampleSize;
			// Only images wider than a third of the screen are subsampled, by width over a quarter
			// screen: on a 1080 screen, an 800-wide file gives 800/270 = 2, and a 300-wide one
			// keeps 1.
			if (DeviceUtil.getScreenWidth() / 3 < options.outWidth)
				inSampleSize = (int) ((float) options.outWidth / (DeviceUtil.getScreenWidth() / 4));
			else
				inSampleSize = 1;
			options.inSampleSize = inSampleSize < 0 ? 1 : inSampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			imageView.setImageBitmap(bitmap);
		} else {
			// An async load can land on a cell recycled for another position; the listener shows
			// it only while the cell's tag is still this url.
			ImageLoader.getInstance().loadImage(url, new StickerImageLoadingListener(this, imageView, file));
		}

		holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));

		// A new listener on each bind captures the current position, so a recycled cell selects
		// the sticker it now shows.
		holder.imageView.setOnClickListener(new StickerSelectClickListener(this, position));

		return convertView;
	}
}
