/*
 * Opens the detail screen for one feed image when its photo is tapped, passing the whole image
 * keyed by the ImageValue class name.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.bean.ImageValue;

final class DetailClickListener implements View.OnClickListener {
  private final ImageValue image;
  final ImageAdapter adapter;

  DetailClickListener(ImageAdapter adapter, ImageValue image) {
    this.adapter = adapter;
    this.image = image;
  }

  @Override
  public final void onClick(View v) {
    final Intent intent = new Intent(adapter.fragment.getActivity(), ImageDetailsActivity.class);
    intent.putExtra(ImageValue.class.getName(), image);
    adapter.fragment.getActivity().startActivity(intent);
  }
}
