/*
 * Click listener for one photo cell that opens ImageDetailsActivity through the adapter's context.
 * The photo's ImageValue is passed as an extra keyed by the ImageValue class name.
 * MyPhotoGridAdapter creates a new listener each time it binds a cell.
 */
package com.galvilin.activity.my;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.home.ImageDetailsActivity;
import com.galvilin.bean.ImageValue;

final class ImageItemClickListener implements View.OnClickListener
{
    /*
     * Instance variables
     */
    final MyPhotoGridAdapter adapter;
    private final ImageValue imageValue;

    /*
     * Constructors
     */
    ImageItemClickListener(final MyPhotoGridAdapter photoAdapter, final ImageValue image)
    {
        adapter = photoAdapter;
        imageValue = image;
    }

    /*
     * Override methods
     */
    public final void onClick(View v)
    {
        Intent intent = new Intent(adapter.context, ImageDetailsActivity.class);
        intent.putExtra(ImageValue.class.getName(), imageValue);
        adapter.context.startActivity(intent);
    }

}
