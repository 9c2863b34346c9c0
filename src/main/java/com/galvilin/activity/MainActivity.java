/*
 * Hosts the three-tab main screen and ties it to the messaging layer. onCreate builds the tabs
 * from three index-aligned arrays and registers UnreadMessageListener as the default handler for
 * incoming messages. It also reconnects the chat client and registers this screen as the app
 * context. When new messages arrive, the listener reads the unread count and posts it through
 * MainHandler to showUnreadCount. onResume does the same read directly, and inForeground tells the
 * listener whether to raise a system notification instead.
 */
package com.galvilin.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.util.common.PhotoPicker;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.galvilin.R;
import com.galvilin.activity.home.HomeFragment;
import com.galvilin.activity.message.MessageFragment;
import com.galvilin.activity.my.MyFragment;
import com.galvilin.cloud.ImClientHelper;
import com.galvilin.cloud.IncomingMessageHandler;
import com.galvilin.cloud.LocationService;
import com.galvilin.cloud.MessageDatabase;

import java.sql.SQLException;

public class MainActivity extends FragmentActivity {

  /**
   * Static so UnreadMessageListener can read it. It is true only between onResume and onPause, and
   * while it is false incoming messages raise notification 2000.
   */
  public static boolean inForeground = false;

  FragmentTabHost tabHost;

  /**
   * Written by TabChangeListener on every switch and compared against each tab's index to pick its
   * icon.
   */
  int currentTab = 0;

  // tab非选中时的图标
  int[] unselectedIcons = new int[] { R.drawable.home_unselected, R.drawable.message_unselected,
      R.drawable.my_unselected };

  // tab选择时的图标
  int[] selectedIcons = new int[] { R.drawable.home_selected, R.drawable.message_selected,
      R.drawable.my_selected };

  // 标签上的字
  private int[] tabTitles = { R.string.home_page, R.string.message, R.string.my };

  /**
   * The icon, title and class arrays are matched by index, so a new tab needs an entry at the same
   * position in all four arrays.
   */
  private Class<?> tabClasses[] = { HomeFragment.class, MessageFragment.class, MyFragment.class };

  private TextView messageHint;

  /**
   * The listener calls showUnreadCount through this handler, passing the unread count in
   * Message.what, so the badge is always updated on the main thread.
   */
  Handler handler = new MainHandler(this);

  private IncomingMessageHandler messageListener = new UnreadMessageListener(this);

  /**
   * A zero count hides the badge entirely rather than showing "0".
   */
  final void showUnreadCount(int count) {
    if (count != 0) {
      messageHint.setText(count + "");
      messageHint.setVisibility(View.VISIBLE);
    } else {
      messageHint.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Back sends the user to the home screen instead of finishing this activity, so the tabs and
    // the chat connection stay alive.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      Intent main = new Intent(Intent.ACTION_MAIN);
      main.addCategory(Intent.CATEGORY_HOME);
      startActivity(main);
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results are passed only to PhotoPicker, so the photo-picking flow must be started from this
    // activity for its result to arrive.
    PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The no-title feature has to be requested before any content is set, which is why it runs
    // before super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    LocationService.getInstance();
    messageHint = (TextView) findViewById(R.id.tv_message_hint);
    tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    tabHost.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);
    tabHost.getTabWidget().setDividerDrawable(null);
    for (int i = 0; i < tabClasses.length; i++) {
      TabHost.TabSpec tabSpec = tabHost.newTabSpec(getApplication().getString(tabTitles[i]));
      int selectedIcon = selectedIcons[i];
      // Only tab 0 starts with its selected icon, which matches the initial value of currentTab.
      if (i != 0) {
        selectedIcon = unselectedIcons[i];
      }

      View view = LayoutInflater.from(this).inflate(R.layout.tabhost_item, null);
      ((ImageView) view.findViewById(R.id.iv_tab)).setImageResource(selectedIcon);
      tabSpec.setIndicator(view);
      tabHost.addTab(tabSpec, tabClasses[i], null);
    }

    tabHost.setOnTabChangedListener(new TabChangeListener(this));

    // Sets this activity as the context that dialogs and popups elsewhere receive from
    // BattleApplication.getAppContext().
    BattleApplication.setAppContext(this);

    AVInstallation.getCurrentInstallation().saveInBackground();
    PushService.setDefaultPushCallback(this, MainActivity.class);
    // From here on, incoming chat messages reach messageListener, which updates the badge or posts
    // a notification.
    AVIMMessageManager.registerDefaultMessageHandler(messageListener);

    ImClientHelper.reconnect();
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Id 2000 is the notification that UnreadMessageListener posts, so opening this screen clears
    // it.
    notificationManager.cancel(2000);
  }

  @Override
  protected void onDestroy() {
    // Releases the chat client that onCreate reconnected.
    ImClientHelper.release();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    inForeground = false;
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(2000);
  }

  @Override
  protected void onResume() {
    super.onResume();
    inForeground = true;
    try {
      // If the database read fails, the badge keeps its last value and the stack trace is printed.
      int count = MessageDatabase.getInstance().getUnreadCount();
      showUnreadCount(count);
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
  }
}
