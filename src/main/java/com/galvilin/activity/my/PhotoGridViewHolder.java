/*
 * Caches the three image views of one grid row so MyPhotoGridAdapter can reuse them through the
 * row's tag.
 */
package com.galvilin.activity.my;

import com.galvilin.view.ImageLoaderView;

final class PhotoGridViewHolder
{
    final MyPhotoGridAdapter adapter;

    public ImageLoaderView photo1View;

    public ImageLoaderView photo2View;
    public ImageLoaderView photo3View;

    PhotoGridViewHolder(final MyPhotoGridAdapter photoAdapter)
    {
        adapter = photoAdapter;
    }
}
