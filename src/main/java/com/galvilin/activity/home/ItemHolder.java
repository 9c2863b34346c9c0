/*
 * Holds public fields for one feed row's child views, plus the owning ImageAdapter that listeners
 * built from the holder can reach.
 */
package com.galvilin.activity.home;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.ImageShowView;

/**
 * Caches a feed row's subviews in the view tag so getView skips findViewById on recycled rows.
 */
final class ItemHolder {
  public ImageLoaderView avatarView;
  public TextView nicknameView;
  public TextView contentView;
  public ImageView moreView;
  public TextView timeView;
  public TextView locationView;
  public ImageShowView photoView;
  public LinearLayout contractLayout;
  public Button stickButton;
  public RelativeLayout contractAllLayout;
  public TextView onlyFriendView;

  /**
   * Fixed at construction; the view fields are left for the caller to assign.
   */
  final ImageAdapter adapter;

  ItemHolder(ImageAdapter adapter) {
    this.adapter = adapter;
  }
}
