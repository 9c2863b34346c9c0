/*
 * Shows a home feed as two paged image lists, friends and nearby, switched by two tabs. Each list
 * requests pages of 10 through network intents, from the current time on refresh and from the last
 * loaded item's time on load-more. onBroadcast takes the replies that carry this fragment's hash
 * code. Per-list flags keep one request in flight per list and decide whether a reply replaces or
 * extends the list the adapter shares. Deleting, reporting and friend-only sticking report back
 * the same way, and the publish button leads through the photo picker to onCropResult.
 */
package com.galvilin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.image.sticker.ScrollViewPager;
import com.android.util.common.ActivityLauncher;
import com.android.util.common.BaseFragment;
import com.android.util.common.DeviceUtil;
import com.android.util.common.PhotoPicker;
import com.android.util.widget.ActionSheet;
import com.android.xlistview.XListView;
import com.android.xlistview.XListViewListener;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.ViewListPagerAdapter;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.LocationService;
import com.galvilin.view.ContractPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ActivityLauncher, XListViewListener {

  private XListView friendList;
  private XListView nearList;
  /**
   * The list of the selected tab; it is null until createView selects friends, so the first
   * selection passes the equals check.
   */
  private XListView currentList;
  /**
   * Shared by reference with the adapters, so adding or clearing here changes what the lists show
   * after notifyDataSetChanged.
   */
  private List<ImageValue> friendImages = new ArrayList<ImageValue>();
  private List<ImageValue> nearImages = new ArrayList<ImageValue>();

  private ImageAdapter friendAdapter;
  private ImageAdapter nearAdapter;
  private TextView friendsTab;
  private TextView nearTab;

  /**
   * Set while a request for that list is out. onRefresh and onLoadMore drop new requests while
   * either flag is set, and the list's next result broadcast clears both.
   */
  private boolean friendLoadingMore = false;
  private boolean friendRefreshing = false;
  private boolean nearLoadingMore = false;
  private boolean nearRefreshing = false;

  private ScrollViewPager viewPager;

  private ImageView friendEmptyView;
  private ImageView nearEmptyView;

  @Override
  public final void createView(LayoutInflater inflater, ViewGroup container) {
    contentView = inflater.inflate(R.layout.fragment_homepage, container, false);
    // Registers for the broadcast under which the network replies handled in onBroadcast arrive.
    listenFor("com.galvilin.RESULT");
    final View view = contentView;
    friendsTab = (TextView) view.findViewById(R.id.tv_homepage_friends);
    friendsTab.setOnClickListener(this);
    nearTab = (TextView) view.findViewById(R.id.tv_homepage_near);
    nearTab.setOnClickListener(this);
    viewPager = (ScrollViewPager) view.findViewById(R.id.vp_home_viewpager);
    final List<View> listViews = new ArrayList<View>();
    // Both pages inflate the same layout; page 0 is friends and page 1 nearby, matching the
    // setCurrentItem calls.
    final View friendListView =
        LayoutInflater.from(getActivity()).inflate(R.layout.home_viewpager_item, null);
    friendList = (XListView) friendListView.findViewById(R.id.lv_home_listview);
    friendList.setXListViewListener(this);
    friendList.setPullLoadEnable(true);
    friendList.setPullRefreshEnable(false);
    friendEmptyView = (ImageView) friendListView.findViewById(R.id.iv_list_empty);
    friendEmptyView.setAlpha(0.4f);
    listViews.add(friendListView);
    final View nearListView =
        LayoutInflater.from(getActivity()).inflate(R.layout.home_viewpager_item, null);
    nearList = (XListView) nearListView.findViewById(R.id.lv_home_listview);
    nearList.setXListViewListener(this);
    nearList.setPullLoadEnable(true);
    nearList.setPullRefreshEnable(false);
    nearEmptyView = (ImageView) nearListView.findViewById(R.id.iv_list_empty);
    nearEmptyView.setAlpha(0.4f);
    listViews.add(nearListView);
    final ViewListPagerAdapter adapter = new ViewListPagerAdapter(listViews);
    viewPager.setAdapter(adapter);
    // Selecting friends here creates friendAdapter, so it exists by the end of createView.
    selectFriendTab();
    final ImageView publish = (ImageView) view.findViewById(R.id.iv_homepage_publish);
    publish.setOnClickListener(this);
    // Each location result from the shared LocationService is uploaded through
    // LocationUploadListener.
    LocationService.getInstance().setCallback(new LocationUploadListener(this));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_homepage_friends:
        selectFriendTab();
        break;
      case R.id.tv_homepage_near:
        // Acts only when nearby is not already selected, so a repeated tap does nothing.
        if (!nearList.equals(currentList)) {
          friendsTab.setTextColor(getResources().getColor(R.color.app_view_page_bg_select_color));
          friendsTab.setBackgroundResource(R.drawable.shape_home_hot_losefocus);
          nearTab.setTextColor(getResources().getColor(R.color.app_main_color));
          nearTab.setBackgroundResource(R.drawable.shape_home_ranking_getfocus);
          currentList = nearList;
          viewPager.setCurrentItem(1);
          // The nearby adapter is made only on the first switch to this tab, so nearAdapter stays
          // null until then.
          if (nearAdapter == null) {
            nearAdapter = new ImageAdapter(this, getActivity(), nearImages);
            nearList.setAdapter(nearAdapter);
            // Both flags are false on the first switch, so startLoading runs. Setting both flags
            // afterwards makes onRefresh and onLoadMore skip requests until a nearby result clears
            // them.
            if (!nearLoadingMore || nearRefreshing) {
              nearList.startLoading();
              nearLoadingMore = true;
              nearRefreshing = true;
            }
          }
        }
        break;
      case R.id.iv_homepage_publish:
        // PhotoPickerListener maps index 1 to pickImage and 2 to captureImage.
        final ActionSheet actionSheet =
            ActionSheet.create(getActivity(), v, "从相册中选取", "相机");
        actionSheet.setListener(new PhotoPickerListener(this));
        break;
    }
  }

  /**
   * Friends counterpart of the nearby branch in onClick: it styles the tabs, shows page 0 and sets
   * up the adapter and first load once.
   */
  private void selectFriendTab() {
    if (!friendList.equals(currentList)) {
      friendsTab.setTextColor(getResources().getColor(R.color.app_main_color));
      friendsTab.setBackgroundResource(R.drawable.shape_home_hot_getfocus);
      nearTab.setTextColor(getResources().getColor(R.color.app_view_page_bg_select_color));
      nearTab.setBackgroundResource(R.drawable.shape_home_ranking_losefocus);
      currentList = friendList;
      viewPager.setCurrentItem(0);
      if (friendAdapter == null) {
        friendAdapter = new ImageAdapter(this, getActivity(), friendImages);
        friendList.setAdapter(friendAdapter);
        if (!friendLoadingMore || friendRefreshing) {
          friendList.startLoading();
          friendLoadingMore = true;
          friendRefreshing = true;
        }
      }
    }
  }

  @Override
  public void onRefresh(View view) {
    final Intent intent = new Intent();
    // A request already out for this list is not repeated; the list's refresh state is just
    // stopped.
    if (view.equals(friendList)) {
      if (friendLoadingMore || friendRefreshing) {
        friendList.stopRefresh();
        return;
      }
      intent.putExtra("start", System.currentTimeMillis());
      intent.setAction("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE");
      friendRefreshing = true;
    } else if (view.equals(nearList)) {
      if (nearLoadingMore || nearRefreshing) {
        nearList.stopRefresh();
        return;
      }
      // The nearby request carries its time as "time", while the friend request uses "start".
      intent.putExtra("time", new Date().getTime());
      intent.setAction("com.galvilin.INTENT_NETWORK_NEARBY_IMAGE");
      nearRefreshing = true;
    }
    intent.putExtra("user_id", UserPreferences.getUserId());
    intent.putExtra("pagesize", 10);
    sendWithWaitDialog(intent, null);
  }

  @Override
  public final void onBroadcast(Context context, Intent intent) {
    final String action = intent.getAction();
    // Any broadcast arriving here closes the wait dialog, including ones skipped below.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    if ("com.galvilin.RESULT".equals(action)) {
      final int code = intent.getIntExtra("hashcode", 0);
      final String intentAction = intent.getStringExtra("action");
      // A result needs this fragment's hashCode, as deleteImage and reportImage tag their
      // requests, and the action of the request it answers.
      if (code == hashCode() && intentAction != null) {
        if ("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE".equals(intentAction)) {
          friendList.stopLoadMore();
          friendList.stopRefresh();
          // A refresh reply replaces the list, so old items are cleared first; a load-more reply
          // is appended after them.
          if (friendRefreshing) {
            friendImages.clear();
          }
          final List<ImageValue> images =
              intent.getParcelableArrayListExtra(ArrayList.class.getName()
                  + ImageValue.class.getName());
          if (images != null && images.size() > 0) {
            friendEmptyView.setVisibility(View.GONE);
            friendImages.addAll(images);
            friendAdapter.notifyDataSetChanged();
            friendList.stopLoadMore();
          } else {
            // An empty page only shows the empty image on refresh, in place of the cleared items,
            // so an exhausted load-more keeps the existing items.
            if (friendRefreshing) {
              friendEmptyView.setVisibility(View.VISIBLE);
              friendAdapter.notifyDataSetChanged();
            }
          }
          // Both flags clear on every friend-image result, empty or not, so the next request can
          // go out.
          friendLoadingMore = false;
          friendRefreshing = false;
          friendList.setPullRefreshEnable(true);
        } else if ("com.galvilin.INTENT_NETWORK_NEARBY_IMAGE".equals(intentAction)) {
          nearList.stopLoadMore();
          nearList.stopRefresh();
          if (nearRefreshing) {
            nearImages.clear();
          }
          final List<ImageValue> images =
              intent.getParcelableArrayListExtra(ArrayList.class.getName()
                  + ImageValue.class.getName());
          if (images != null && images.size() > 0) {
            nearImages.addAll(images);
            // Images are appended even when nearAdapter is null.
            if (nearAdapter != null) {
              nearEmptyView.setVisibility(View.GONE);
              nearAdapter.notifyDataSetChanged();
            }
            nearList.stopLoadMore();
          } else if (nearRefreshing) {
            nearEmptyView.setVisibility(View.VISIBLE);
            if (nearAdapter != null) {
              nearAdapter.notifyDataSetChanged();
            }
          }
          nearLoadingMore = false;
          nearRefreshing = false;
          // Turns the list's pull-to-refresh on only after the first result, since createView turns
          // it off.
          nearList.setPullRefreshEnable(true);
        } else if ("com.galvilin.INTENT_NETWORK_IMAGE_DELETE".equals(intentAction)) {
          // deleteImage has already removed the row, so this branch only toasts the outcome.
          if (intent.getBooleanExtra("result", false)) {
            Toast.makeText(getActivity(), "图片删除成功", Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(getActivity(), "图片删除失败", Toast.LENGTH_SHORT).show();
          }
        } else if ("com.galvilin.INTENT_NETWORK_IMAGE_REPORT".equals(intentAction)) {
          // reportImage removed the item without redrawing, so a successful report refreshes
          // whichever adapters exist.
          if (intent.getBooleanExtra("result", false)) {
            Toast.makeText(getActivity(), "已举报该图片", Toast.LENGTH_SHORT).show();
            if (friendAdapter != null) {
              friendAdapter.notifyDataSetChanged();
            }
            if (nearAdapter != null) {
              nearAdapter.notifyDataSetChanged();
            }
          } else {
            Toast.makeText(getActivity(), "举报失败", Toast.LENGTH_SHORT).show();
          }
        } else if ("com.galvilin.INTENT_NETWORK_FIND_FIRIEND".equals(intentAction)) {
          // Reply to StickerActionListener's friend check. An exception extra leads to a popup
          // whose confirm runs FriendRequestListener; without one, the sticker screen opens with
          // sticker_type 1.
          final ImageValue image = intent.getParcelableExtra(ImageValue.class.getName());
          final String exception = intent.getStringExtra("exception");
          if (exception != null) {
            new ContractPopupWindow(getActivity(), viewPager, "您还未是对方的好友，不能贴图，是否要申请添加对方为好友？",
                new FriendRequestListener(this, image));
          } else {
            final Intent stickIntent = new Intent(getActivity(), ContractActivity.class);
            stickIntent.putExtra("sticker_type", 1);
            stickIntent.putExtra(ImageValue.class.getName(), image);
            getActivity().startActivity(stickIntent);
          }
        }
      }
    }
  }

  @Override
  public void onLoadMore(View view) {
    final Intent intent = new Intent();
    // Paging continues from the last loaded image's time, or from now when none are loaded. For
    // example, a last item with time T gives a request with start T.
    if (view.equals(friendList)) {
      if (friendLoadingMore || friendRefreshing) {
        friendList.stopLoadMore();
        return;
      }
      intent.setAction("com.galvilin.INTENT_NETWORK_FRIEND_IMAGE");
      if (friendImages.size() == 0) {
        intent.putExtra("start", System.currentTimeMillis());
      } else {
        intent.putExtra("start", friendImages.get(friendImages.size() - 1).getTime());
      }
      friendLoadingMore = true;
    } else if (view.equals(nearList)) {
      if (nearLoadingMore || nearRefreshing) {
        nearList.stopLoadMore();
        return;
      }
      if (nearImages.size() > 0) {
        intent.putExtra("time", nearImages.get(nearImages.size() - 1).getTime());
      } else {
        intent.putExtra("time", new Date().getTime());
      }
      intent.setAction("com.galvilin.INTENT_NETWORK_NEARBY_IMAGE");
      nearLoadingMore = true;
    }
    intent.putExtra("user_id", UserPreferences.getUserId());
    intent.putExtra("pagesize", 10);
    sendWithWaitDialog(intent, null);
  }

  @Override
  public final void launchForResult(Intent intent, int requestCode) {
    getActivity().startActivityForResult(intent, requestCode);
  }

  @Override
  public final void onCropResult() {
    final File pictureDirectory = new File(DeviceUtil.getPicturePath());
    if (!pictureDirectory.exists()) {
      pictureDirectory.mkdirs();
    }
    final String path =
        DeviceUtil.getCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
    PhotoPicker.getInstance().saveBitmap(PhotoPicker.getInstance().loadScaledBitmap(), path);
    final Intent intent = new Intent(getActivity(), ImageFilterActivity.class);
    intent.putExtra(String.class.getName(), path);
    startActivity(intent);
  }

  @Override
  public void onDetach() {
    // Clearing also empties the adapters' data, since they hold these same list objects.
    friendImages.clear();
    nearImages.clear();
    friendImages = null;
    nearImages = null;
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Keeps the static MainActivity.inForeground flag false while paused and true after resume.
    MainActivity.inForeground = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    MainActivity.inForeground = true;
  }
}
