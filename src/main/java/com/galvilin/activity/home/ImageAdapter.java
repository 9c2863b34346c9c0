/*
 * Binds feed images to list rows for HomeFragment, which hands in its own list so both share the
 * data. getView fills a recycled row and gives the avatar, photo, contact area, stick button and
 * more button new listeners, each capturing the row's image. Contact avatars are added later, once
 * the strip has a width. deleteImage and reportImage send intents tagged with the fragment's hash
 * code, so the fragment's onBroadcast gets the reply.
 */
package com.galvilin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.DeviceUtil;
import com.android.util.common.TimeFormatter;
import com.galvilin.R;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.ImageShowView;

import java.io.File;
import java.util.List;

final class ImageAdapter extends BaseAdapter {

  /**
   * Package-visible so the listener classes can reach the context and fragment.
   */
  Context context;
  List<ImageValue> images;
  private int imageWidth;
  final HomeFragment fragment;

  public ImageAdapter(HomeFragment fragment, Context context, List images) {
    this.fragment = fragment;
    this.context = context;
    this.images = images;
    // Square photo side in pixels: a 1080 px screen where dpToPx(16) is 48 gives 1032.
    imageWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(16.0F);
  }

  /**
   * Downloads the edited image as a JPEG named by the current milliseconds into the picture
   * directory, making it first if missing; the toast names the directory, not the file.
   */
  void saveImage(int position) {
    final String editedImage = images.get(position).getEditedImage();
    if (!new File(DeviceUtil.getPicturePath()).exists()) {
      new File(DeviceUtil.getPicturePath()).mkdirs();
    }
    ImageLoaderView.downloadImage(editedImage,
        DeviceUtil.getPicturePath() + "/" + System.currentTimeMillis() + ".jpg");
    Toast.makeText(fragment.getActivity(), "图片保存到：" + DeviceUtil.getPicturePath(), Toast.LENGTH_LONG)
        .show();
  }

  /**
   * The item is removed before the server is asked, so the row disappears at once.
   */
  void deleteImage(int position) {
    final Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DELETE");
    intent.putExtra("user_id", UserPreferences.getUserId());
    intent.putExtra("image_id", images.remove(position).getId());
    intent.putExtra("hashcode", fragment.hashCode());
    fragment.sendIntent(intent);
    notifyDataSetChanged();
  }

  /**
   * Also removes the item, but leaves the redraw to HomeFragment's report result.
   */
  void reportImage(int position) {
    final Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_REPORT");
    intent.putExtra("user_id", UserPreferences.getUserId());
    intent.putExtra("image_id", images.remove(position).getId());
    intent.putExtra("hashcode", fragment.hashCode());
    fragment.sendIntent(intent);
  }

  @Override
  public final int getCount() {
    return images == null ? 0 : images.size();
  }

  @Override
  public final Object getItem(int position) {
    return images.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids are positions, so they shift when an earlier item is removed.
    return position;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ItemHolder holder;
    // Child views are looked up once per inflated row and kept in its tag for reuse.
    if (convertView == null) {
      holder = new ItemHolder(this);
      convertView = View.inflate(context, R.layout.listview_home_waterfall_item, null);
      holder.avatarView = (ImageLoaderView) convertView.findViewById(R.id.iv_item_home_listview_icon);
      holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_item_home_listview_nickname);
      holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_home_listview_content);
      holder.moreView = (ImageView) convertView.findViewById(R.id.tv_item_home_listview_more_action);
      holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_home_listview_time);
      holder.locationView = (TextView) convertView.findViewById(R.id.tv_item_home_listview_location);
      holder.photoView = (ImageShowView) convertView.findViewById(R.id.iv_item_home_listview_photo);
      holder.contractLayout =
          (LinearLayout) convertView.findViewById(R.id.ll_item_home_listview_contract);
      holder.stickButton =
          (Button) convertView.findViewById(R.id.btn_item_home_listview_stick);
      holder.contractAllLayout =
          (RelativeLayout) convertView.findViewById(R.id.relative_item_home_listview_contract_all);
      holder.onlyFriendView =
          (TextView) convertView.findViewById(R.id.iv_item_home_listview_contract_only_friend);
      convertView.setTag(holder);
    } else {
      holder = (ItemHolder) convertView.getTag();
    }
    // Recycled rows keep their old state, so the friend-only label is hidden here and shown again
    // only when onlyFriendSticker is 1.
    holder.onlyFriendView.setVisibility(View.GONE);
    final ImageValue image = images.get(position);
    holder.nicknameView.setText(image.getUserBaseInfo().getNickname());
    holder.timeView.setText(TimeFormatter.formatTimeAgo(image.getTime()));
    // Distance is truncated to whole metres: 850 shows as 850m, 1500 as 1.5km, 2000 as 2.0km.
    final int distance = (int) image.getDistance();
    if (distance < 1000) {
      holder.locationView.setText(distance + "m");
    } else if (distance >= 1000) {
      holder.locationView.setText((distance / 1000f) + "km");
    }
    // Null or empty text hides the line; otherwise it is made visible again, since a recycled row
    // may have hidden it.
    if (image.getContent() == null || image.getContent().length() == 0) {
      holder.contentView.setVisibility(View.GONE);
    } else {
      holder.contentView.setVisibility(View.VISIBLE);
      holder.contentView.setText(image.getContent());
    }
    if (image.getOnlyFriendSticker() == 1) {
      holder.onlyFriendView.setVisibility(View.VISIBLE);
    }
    // set user icon
    holder.avatarView.setCornerRadius(DeviceUtil.dpToPx(25.0F));
    holder.avatarView.displayImageIfNotNull(image.getUserBaseInfo().getHeadingurl());
    holder.avatarView.setOnClickListener(new ProfileClickListener(this, image));

    // The photo view is cleared and reinitialised before this image's sticker texts and edited
    // background load.
    holder.photoView.clearTags();
    holder.photoView.setImageSize(DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(16.0F));
    holder.photoView.initViews();
    holder.photoView.showStickerTexts(image.getStickerTextList());
    holder.photoView.setBackgroundResource(R.color.app_edittext_hint_color);
    holder.photoView.resetBackground();
    holder.photoView.loadBackground(image.getEditedImage());
    holder.photoView.setOnClickListener(new DetailClickListener(this, image));
    // Makes the photo a square of side imageWidth.
    final ViewGroup.LayoutParams params = holder.photoView.getLayoutParams();
    params.height = imageWidth;
    params.width = imageWidth;
    holder.photoView.setLayoutParams(params);

    // Old avatars are removed now; new ones depend on the strip's width, so the pre-draw listener
    // adds them just before drawing.
    holder.contractLayout.removeAllViews();
    holder.contractAllLayout.setOnClickListener(new ContractClickListener(this, image));
    final LinearLayout layout = holder.contractLayout;
    layout.getViewTreeObserver().addOnPreDrawListener(new FeedContractAvatarPreDrawListener(this, layout, image));
    
    holder.stickButton.setOnClickListener(new StickerActionListener(this, image));
    final View moreView = holder.moreView;
    // Rows whose owner id is null get no more-action, not the one of the recycled row.
    final String userid = images.get(position).getUserBaseInfo().getUserid();
    if (userid != null) {
      moreView.setOnClickListener(new MoreClickListener(this, userid, moreView, position));
    } else {
      moreView.setOnClickListener(null);
    }
    return convertView;
  }
}
