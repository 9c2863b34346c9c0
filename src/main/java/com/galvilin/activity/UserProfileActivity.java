/*
 * Shows one user's profile: a header with portrait, blurred background, photo and contact counts,
 * and a paged photo list below it. onCreate takes the user from the starting intent, listens for
 * result broadcasts and sends the profile, count, friendship and first-page requests. onBroadcast
 * only acts on results whose hashcode equals this activity's, and dispatches on the original
 * action name. The buttons and title bar then become chat, friend-request, settings or
 * delete-friend actions, depending on whether the viewed user is the signed-in user and whether
 * they are already friends.
 */
package com.galvilin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.BroadcastHelper;
import com.android.util.common.DeviceUtil;
import com.android.util.widget.ActionSheet;
import com.android.xlistview.XListView;
import com.android.xlistview.XListViewListener;
import com.galvilin.R;
import com.galvilin.activity.my.MyContractActivity;
import com.galvilin.activity.my.MyPhotoGridAdapter;
import com.galvilin.activity.my.SettingActivity;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.ImagePreviewLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息页面
 */
public class UserProfileActivity extends BattleCommonActivity implements View.OnClickListener, XListViewListener {

  private View headerView;

  RelativeLayout headerLayout;

  /**
   * Together with loadingMore, this lets only one photo request be in flight at a time. The photo
   * reply clears both.
   */
  private boolean refreshing = false;

  /**
   * Updated from the photo-count reply; initHeader shows this value each time it runs.
   */
  private int photoCount = 0;

  private List<ImageValue> photos = new ArrayList<ImageValue>();

  /**
   * Set by onLoadMore and cleared by the photo reply.
   */
  private boolean loadingMore = false;

  private MyPhotoGridAdapter photoAdapter;

  private int contractCount = 0;

  private TextView photoCountView;

  private TextView addFriendButton;

  private TextView contractCountView;

  private ImageLoaderView portraitView;

  /**
   * Comes from the starting intent and is replaced when a fresh profile reply arrives.
   */
  UserBaseInformation userInfo;

  private XListView photoList;

  /**
   * Sends three requests: the user's base information, the contact count and the photo count. Each
   * reply arrives as a result broadcast tagged with this activity's hash code.
   */
  private void requestProfileData() {
    Intent userInfoRequest = new Intent("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION");
    userInfoRequest.putExtra("hashcode", this.hashCode());
    userInfoRequest.putExtra("user_id", userInfo.getUserid());
    // This request sets its hashcode extra itself and goes through BroadcastHelper instead of
    // sendHashedIntent.
    BroadcastHelper.broadcast(userInfoRequest);

    Intent contractCountRequest = new Intent(
        "com.galvilin.INTENT_NETWORK_USER_CONTRACT_COUNT");
    contractCountRequest.putExtra("user_id", userInfo.getUserid());
    sendHashedIntent(contractCountRequest);

    Intent photoCountRequest = new Intent("com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT");
    photoCountRequest.putExtra("user_id", userInfo.getUserid());
    sendHashedIntent(photoCountRequest);
  }

  /**
   * Runs on create and again after a profile reply. It looks the header views up again and rebinds
   * the counts and portrait, so both numbers show whatever values the fields hold at that moment.
   */
  private View initHeader() {
    TextView sexView = (TextView) headerView.findViewById(R.id.tv_my_sex_and_location);

    sexView.setText("");

    LinearLayout photoLayout = (LinearLayout) headerView.findViewById(R.id.linear_my_photo);
    photoLayout.setOnClickListener(this);

    LinearLayout contractLayout = (LinearLayout) headerView.findViewById(R.id.linear_my_contract);
    contractLayout.setOnClickListener(this);

    photoCountView = (TextView) headerView.findViewById(R.id.tv_my_photo_num);
    photoCountView.setText("" + photoCount);

    contractCountView = (TextView) headerView.findViewById(R.id.tv_my_contract_num);

    contractCountView.setText("" + contractCount);

    headerLayout = (RelativeLayout) headerView.findViewById(R.id.relative_my_relativelayout);
    portraitView = (ImageLoaderView) headerView.findViewById(R.id.iv_my_portrait);

    portraitView.setCornerRadius(DeviceUtil.dpToPx(50.0F));
    portraitView.displayImage(userInfo.getHeadingurl());

    ImageView portrait = (ImageView) headerView.findViewById(R.id.iv_my_portrait);
    portrait.setOnClickListener(this);
    return headerView;
  }

  @Override
  public final void onBroadcast(Context context, Intent intent) {
    super.onBroadcast(context, intent);
    if ("com.galvilin.RESULT".equals(intent.getAction())) {
      int hashcode = intent.getIntExtra("hashcode", 0);
      String action = intent.getStringExtra("action");
      // Results for other screens, or results without an action, are ignored.
      if (hashcode == this.hashCode() && action != null) {
        if ("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION".equals(action)) {
          UserBaseInformation info = intent.getParcelableExtra(UserBaseInformation.class
              .getName());

          // A reply without user info keeps the current userInfo and header.
          if (info != null) {
            userInfo = info;
            initHeader();
          }
        } else if ("com.galvilin.INTENT_NETWORK_USER_PHOTO".equals(action)) {
          // Both spinners are stopped whichever request this reply answers.
          photoList.stopLoadMore();
          photoList.stopRefresh();
          List<Parcelable> list = intent.getParcelableArrayListExtra(ArrayList.class.getName()
              + ImageValue.class.getName());

          // A refresh replaces the list, so the old photos are cleared before adding and paging is
          // re-enabled.
          if (refreshing) {
            photos.clear();
            photoAdapter.notifyDataSetChanged();
            photoList.setPullLoadEnable(true);
          }

          if (list != null && list.size() > 0) {
            photos.addAll((List) list);
            photoAdapter.notifyDataSetChanged();

            // Pages hold up to 21 photos, so a shorter page means the end of the list. For
            // example, after one page of 21, the next request asks from index 21. An empty reply
            // leaves paging as it was.
            if (list.size() < 21) {
              photoList.setPullLoadEnable(false);
            }
          }

          loadingMore = false;
          refreshing = false;
          // Pull-to-refresh is first enabled here, after the first page arrives.
          photoList.setPullRefreshEnable(true);
        } else if ("com.galvilin.INTENT_NETWORK_USER_CONTRACT_COUNT".equals(action)) {
          // A missing count reads as 0.
          contractCount = intent.getIntExtra(Integer.class.getName(), 0);
          contractCountView.setText("" + contractCount);
        } else if ("com.galvilin.INTENT_NETWORK_FIND_FIRIEND".equals(action)) {
          UserBaseInformation user = intent.getParcelableExtra(UserBaseInformation.class.getName());
          // A returned user means the two are already friends: the add button becomes a chat
          // button, and the title bar's right button becomes visible.
          if (user != null) {
            addFriendButton.setText("");
            addFriendButton.setOnClickListener(new ProfileChatClickListener(this));
            TextView chatButton = (TextView) findViewById(R.id.tv_titlebar_right);
            chatButton.setVisibility(View.VISIBLE);
            // On the signed-in user's own profile the title button leads to settings, and the chat
            // button stays hidden.
            if (userInfo.getUserid().equals(UserPreferences.getUserId())) {
              chatButton.setText("");
              chatButton.setOnClickListener(this);
            } else {
              chatButton.setText("");
              chatButton.setOnClickListener(this);
              addFriendButton.setVisibility(View.VISIBLE);
            }
          } else {
            // With no friend found, the button sends a friend request instead.
            addFriendButton.setText("");
            addFriendButton.setOnClickListener(new FriendRequestClickListener(this));
            addFriendButton.setVisibility(View.VISIBLE);
          }
        } else if ("com.galvilin.INTENT_NETWORK_DELETE_FRIEND".equals(action)) {
          // On success the profile closes; on failure it stays open with a toast.
          if (intent.getBooleanExtra("result", false)) {
            Toast.makeText(UserProfileActivity.this, "删除好友成功", Toast.LENGTH_SHORT).show();
            finish();
          } else {
            Toast.makeText(UserProfileActivity.this, "删除好友失败", Toast.LENGTH_SHORT).show();
          }
        } else if ("com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT".equals(action)) {
          photoCount = intent.getIntExtra(Integer.class.getName(), 0);
          // A zero count leaves the count text unchanged.
          if (photoCount > 0) {
            photoCountView.setText("" + photoCount);
          }
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.linear_my_contract:
      Intent intent = new Intent(this, MyContractActivity.class);
      intent.putExtra(String.class.getName(), userInfo.getUserid());
      startActivity(intent);
      break;
    case R.id.tv_titlebar_right:
      // The same title-bar button opens settings on the user's own profile and the delete-friend
      // action sheet on anyone else's.
      if (userInfo.getUserid().equals(UserPreferences.getUserId())) {
        startActivity(new Intent(this, SettingActivity.class));
      } else {
        // The sheet is built on the app context, which is MainActivity once it has registered
        // itself.
        ActionSheet.create(BattleApplication.getAppContext(), v, "").setListener(new DeleteFriendListener(this));
      }
      break;
    case R.id.iv_titlebar_back:
      this.finish();
      break;
    case R.id.iv_my_portrait:
      // The preview opens once the portrait has loaded.
      ImageLoader.getInstance().loadImage(userInfo.getHeadingurl(), new ImagePreviewLoadListener(v));
      break;

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_profile);

    // The rest of onCreate dereferences userInfo, so the starting intent must carry it.
    userInfo = getIntent().getParcelableExtra(UserBaseInformation.class.getName());

    // Registering before any request is sent means no reply is missed.
    listenFor("com.galvilin.RESULT");

    // 初始化标题
    ImageView backView = (ImageView) findViewById(R.id.iv_titlebar_back);
    backView.setVisibility(View.VISIBLE);
    backView.setOnClickListener(this);

    TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
    titleView.setText("" + userInfo.getNickname());

    headerView = LayoutInflater.from(this).inflate(R.layout.gridview_my_fragment_header,
        null);

    // The header must be built here, because the next line needs headerLayout.
    initHeader();

    // Waiting for the first draw means the header is laid out before its background is blurred.
    headerLayout.getViewTreeObserver().addOnPreDrawListener(new ProfilePreDrawListener(this));

    photoList = (XListView) findViewById(R.id.lv_user_profile_waterfall);
    photoList.setPullLoadEnable(true);
    // Refresh stays off until the first photo reply turns it on.
    photoList.setPullRefreshEnable(false);
    photoList.setXListViewListener(this);
    photoList.addHeaderView(headerView);

    photoAdapter = new MyPhotoGridAdapter(this, photos);

    photoList.setAdapter(photoAdapter);
    photoAdapter.notifyDataSetChanged();

    addFriendButton = (TextView) findViewById(R.id.tv_user_profile_add_friends);
    addFriendButton.setVisibility(View.GONE);

    // Friendship is checked only for other users; on the signed-in user's own profile the add
    // button stays hidden.
    if (!userInfo.getUserid().equals(UserPreferences.getUserId())) {
      Intent request = new Intent("com.galvilin.INTENT_NETWORK_FIND_FIRIEND");
      request.putExtra("userid", userInfo.getUserid());
      sendHashedIntent(request);
    }

    // startLoading presumably leads XListView to call onLoadMore, which fetches the first page of
    // photos.
    photoList.startLoading();
    requestProfileData();
  }

  @Override
  public void onLoadMore(View view) {
    Intent request = new Intent();
    // A request already in flight makes this call just stop the spinner.
    if (!loadingMore && !refreshing) {
      if (photos.size() > 0) {
        // Paging continues from the number of photos already held, and starts at 0 when there are
        // none.
        request.putExtra("index", photos.size());
      } else {
        request.putExtra("index", 0);
      }
      request.setAction("com.galvilin.INTENT_NETWORK_USER_PHOTO");
      loadingMore = true;
      request.putExtra("user_id", userInfo.getUserid());
      sendHashedIntent(request);
    } else {
      photoList.stopLoadMore();
    }
  }

  @Override
  public void onRefresh(View view) {
    Intent request = new Intent();
    if (!loadingMore && !refreshing) {
      // A refresh always starts from index 0; the reply then clears the old list because
      // refreshing is set.
      request.putExtra("index", 0);
      request.setAction("com.galvilin.INTENT_NETWORK_USER_PHOTO");
      refreshing = true;
      request.putExtra("user_id", userInfo.getUserid());
      sendHashedIntent(request);
      // A refresh also reloads the profile and both counts.
      requestProfileData();
    } else {
      photoList.stopRefresh();
    }
  }
}
