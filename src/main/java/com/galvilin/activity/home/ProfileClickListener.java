/*
 * Opens the profile screen of a feed image's owner when the row avatar is tapped, passing the
 * owner's UserBaseInformation keyed by its class name.
 */
package com.galvilin.activity.home;

import android.content.Intent;
import android.view.View;

import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;

final class ProfileClickListener implements View.OnClickListener {
  private final ImageValue image;
  final ImageAdapter adapter;

  ProfileClickListener(ImageAdapter adapter, ImageValue image) {
    this.adapter = adapter;
    this.image = image;
  }

  @Override
  public final void onClick(View v) {
    // The intent is built with the adapter's context but started from the fragment's activity.
    final Intent intent = new Intent(adapter.context, UserProfileActivity.class);
    intent.putExtra(UserBaseInformation.class.getName(), image.getUserBaseInfo());
    adapter.fragment.getActivity().startActivity(intent);
  }
}
