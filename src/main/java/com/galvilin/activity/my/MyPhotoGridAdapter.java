/*
 * Lays out a list of ImageValue items as rows of three square image views, each row covering three
 * consecutive images. Unused slots in the last row are hidden. getView resets all three slots of a
 * possibly recycled row before binding. Each bound slot gets an ImageItemClickListener that opens
 * that photo's details. The images list is the caller's own instance, so the caller adds to it and
 * calls notifyDataSetChanged.
 */
package com.galvilin.activity.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.ImageValue;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

public final class MyPhotoGridAdapter extends BaseAdapter
{
    /**
     * Package-private so ImageItemClickListener can start activities from it.
     */
    Context context;
    private List<ImageValue> images;

    public MyPhotoGridAdapter(Context context, List<ImageValue> images)
    {
        this.context = context;
        this.images = images;
    }

    /**
     * Returns a slot to its empty state: no listener, hidden, transparent background, and a square
     * side of one third of the screen width minus 20dp. For example, on a 1080 px screen where
     * 20dp is 60 px, each side is 340 px.
     */
    private static void resetImageView(final ImageLoaderView imageView)
    {
        imageView.setOnClickListener(null);
        imageView.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.color.transparent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        params.width = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(20.0F)) / 3;
        params.height = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(20.0F)) / 3;
        imageView.setLayoutParams(params);
    }

    private void bindImageView(ImageLoaderView imageView, final ImageValue imageValue)
    {
        // Shows the placeholder drawable while displayImage loads the edited image, then makes the
        // slot visible and clickable.
        imageView.setBackgroundResource(R.color.app_half_transparent);
        imageView.setImageResource(R.drawable.image_bg_default);
        imageView.displayImage(imageValue.getEditedImage());
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new ImageItemClickListener(this, imageValue));
    }

    @Override
    public final int getCount()
    {
        // The row count is the image count divided by three, rounded up: 6 images give 2 rows and
        // 7 give 3.
        if(images.size() % 3 == 0)
        {
            return images.size() / 3;
        }
        return images.size() / 3 + 1;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0l;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        PhotoGridViewHolder holder = null;
        // A new row is inflated once and its three views cached in a PhotoGridViewHolder on the
        // tag; recycled rows reuse them.
        if(convertView == null)
        {
            holder = new PhotoGridViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_my_contract_item, null);
            holder.photo1View = (ImageLoaderView) convertView.findViewById(R.id.iv_my_listview_item_photo1);
            holder.photo2View = (ImageLoaderView) convertView.findViewById(R.id.iv_my_listview_item_photo2);
            holder.photo3View = (ImageLoaderView) convertView.findViewById(R.id.iv_my_listview_item_photo3);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PhotoGridViewHolder) convertView.getTag();
        }
        // Resetting first clears images and listeners left over from the row this view showed
        // before.
        resetImageView(holder.photo1View);
        resetImageView(holder.photo2View);
        resetImageView(holder.photo3View);
        // Row position covers images position*3 to position*3+2; with 7 images, row 2 binds only
        // index 6 and leaves the other two slots hidden.
        if(position * 3 < images.size())
        {
            bindImageView(holder.photo1View, images.get(position * 3));
        }
        if(position * 3 + 1 < images.size())
        {
            bindImageView(holder.photo2View, images.get(position * 3 + 1));
        }
        if(position * 3 + 2 < images.size())
        {
            bindImageView(holder.photo3View, images.get(position * 3 + 2));
        }
        return convertView;
    }

}
