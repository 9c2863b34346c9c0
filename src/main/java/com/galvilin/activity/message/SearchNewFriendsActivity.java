/*
 * Drives the friend screen: a list of pending friend requests read from the database, plus a
 * search mode for finding new users. Work is requested by sending intents, and answers arrive as
 * "com.galvilin.RESULT" broadcasts. onBroadcast acts only on results whose hashcode extra equals
 * this activity's hashCode, except list-update notices, which always trigger a reload. Search mode
 * starts when the slide-up animation ends and SearchShowAnimationListener sets searchActive. It
 * ends through hideSearch, which the back key, a tap on the search view, an empty selection and a
 * result click all call.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.IndexCallback;
import com.galvilin.view.SearchView;
import com.galvilin.view.TextAppliedListener;
import com.galvilin.view.TextSelectListener;
import com.android.util.common.BroadcastHelper;
import com.android.util.common.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with the pending friend-request list and a search mode that slides the list up to reveal
 * the search view. Results come back as "com.galvilin.RESULT" broadcasts.
 */
public class SearchNewFriendsActivity extends BattleCommonActivity implements View.OnClickListener,
		TextAppliedListener, TextSelectListener, IndexCallback {
	private ListView requestListView;

	/**
	 * Backs requestAdapter; it is cleared and refilled in place so the adapter keeps the
	 * same list.
	 */
	private List<ConversationMessage> requestList = new ArrayList<ConversationMessage>();
	/**
	 * Stays hidden until the slide-up animation ends; hideSearch hides it again and clears its
	 * keyword.
	 */
	SearchView searchView;

	/**
	 * Shared with SearchFriendsAdapter and ClearSearchResultsTask and always changed in place, so
	 * the adapter keeps seeing the same list object.
	 */
	List<UserBaseInformation> searchResults = new ArrayList<UserBaseInformation>();
	SearchFriendsAdapter searchResultAdapter;

	// Adapter.
	private FriendRequestAdapter requestAdapter;

	// 是否搜索模式..
	boolean searchActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_search_new_friends);

		// The result listener is registered before the first request below is sent, so its reply
		// can be received.
		listenFor("com.galvilin.RESULT");

		ImageView backView = (ImageView) findViewById(R.id.iv_titlebar_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("好友");

		TextView clearView = (TextView) findViewById(R.id.tv_titlebar_right);
		clearView.setOnClickListener(this);
		clearView.setVisibility(View.VISIBLE);
		clearView.setText("清空");
		searchView = (SearchView) findViewById(R.id.sv_message_search_new_friends_searchview);
		searchView.setTextChangeListener(this);
		searchView.setSearchListener(this);
		searchView.setItemClickListener(this);
		searchView.setOnClickListener(this);

		searchResultAdapter = new SearchFriendsAdapter(this, this, searchResults);
		searchView.setAdapter(searchResultAdapter);

		// 设置好友列表.
		requestListView = (ListView) findViewById(R.id.lv_message_search_new_friends_listview);
		// The adapter gets the application context, which is why the profile listener it creates
		// must add FLAG_ACTIVITY_NEW_TASK.
		requestAdapter = new FriendRequestAdapter(this, BattleApplication.getAppContext(), requestList);
		requestListView.setAdapter(requestAdapter);
		// 更新好友列表.
		Intent intent = new Intent("com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST");
		// The reply is handled in onBroadcast's friend-request-list branch, which refills
		// requestList.
		sendHashedIntent(intent);

		// 用户搜索.
		findViewById(R.id.tv_message_search_new_friends_textview).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tv_message_search_new_friends_textview:
				// Old results are cleared before the animation so the search view opens empty.
				if (searchActive == false) {
					searchResults.clear();
					searchResultAdapter.notifyDataSetChanged();

					View originalView = findViewById(R.id.linear_message_search_new_friends);
					// Slides the content up by 45 dp over 300 ms; fillAfter keeps it shifted after
					// the animation ends.
					Animation originalAnimation =
							new TranslateAnimation(0.1f, 0.1f, 0.1f, -DeviceUtil.dpToPx(45.0f));
					originalAnimation.setFillAfter(true);
					originalAnimation.setDuration(300);
					// Search mode is switched on only when this animation finishes.
					originalAnimation.setAnimationListener(new SearchShowAnimationListener(this));
					originalView.startAnimation(originalAnimation);
				}

				break;
			case R.id.sv_message_search_new_friends_searchview:
				// Tapping the search view itself leaves search mode.
				hideSearch();
				break;
			case R.id.iv_titlebar_back:
				this.finish();
				break;
			// Clearing tells the database to drop all friend requests and marks the friend-request
			// entry read. It then empties the local list at once, without waiting for a reply.
			case R.id.tv_titlebar_right:
				// 更新消息列表.
				BroadcastHelper.broadcast(new Intent("com.galvilin.INTENT_DATABASE_CLEAR_FRIEND_REQUEST"));
				intent = new Intent("com.galvilin.INTENT_DATABASE_READED_NEW_MESSAGE");
				intent.putExtra("userid", ListItemMessage.REQUEST_ADD_FRIEND_ID);
				sendHashedIntent(intent);
				requestList.clear();
				requestAdapter.notifyDataSetChanged();

				break;
			default:
				break;
		}
	}

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);

		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			// A result without a hashcode extra gets 0 and so is ignored by the hash check below.
			int hashCode = intent.getIntExtra("hashcode", 0);
			final String action = intent.getStringExtra("action");

			// List-update results reload the requests whatever their hash code, so changes started
			// elsewhere also refresh this screen.
			if ("com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE".equals(action)) {
				intent = new Intent("com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST");
				sendHashedIntent(intent);
			}

			// All other results are handled only when they answer this activity's own requests.
			if (hashCode == this.hashCode() && action != null) {
				if ("com.galvilin.INTENT_NETWORK_SEARCH_NEW_FRIENDS".equals(action)) {
					// 搜索结果.
					searchResults.clear();
					// The extra key is the two class names joined, e.g. "java.util.ArrayList"
					// followed by the UserBaseInformation class name.
					ArrayList<UserBaseInformation> itemInformations =
							intent.getParcelableArrayListExtra(ArrayList.class.getName() +
									UserBaseInformation.class.getName());
					// A missing list still ends with an empty result set and a redraw.
					if (itemInformations != null) {
						searchResults.addAll(itemInformations);
					}
					searchResultAdapter.notifyDataSetChanged();
				} else if ("com.galvilin.INTENT_DATABASE_FRIEND_REQUEST_LIST".equals(action)) {
					ArrayList<ConversationMessage> messages =
							intent.getParcelableArrayListExtra(ArrayList.class.getName() +
									ConversationMessage.class.getName());
					// A missing list leaves the current requests untouched instead of clearing
					// them.
					if (messages != null) {
						requestList.clear();
						requestList.addAll(messages);

						requestAdapter.notifyDataSetChanged();
					}
				} else if ("com.galvilin.INTENT_NETWORK_ADD_FRIEND".equals(action)) {
					// 添加好友成功.
					ConversationMessage message =
							intent.getParcelableExtra(ConversationMessage.class.getName());
					// A returned message means the add-friend request succeeded. A greeting is
					// then built from the current user to the request's sender: receiveid and
					// userid are both the sender's id.
					if (message != null) {
						// 互相是好友了.
						ConversationMessage messageForwards = new ConversationMessage();
						messageForwards.setIconurl(UserPreferences.getHeadingUrl());
						messageForwards.setMessage("我们已经成为好友了，快来与我互贴吧~");
						messageForwards.setMessagesendstate(1);
						messageForwards.setMessagetype(0);
						messageForwards.setNickname(UserPreferences.getNickname());
						messageForwards.setReceiveid(message.getSenderid());
						messageForwards.setRequesttype(ConversationMessage.MESSAGE_TYPE_CONVERSATION);
						messageForwards.setSenderid(UserPreferences.getUserId());
						messageForwards.setTime(System.currentTimeMillis());
						messageForwards.setUserid(message.getSenderid());

						Intent sendMessageIntent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
						sendMessageIntent.putExtra(ConversationMessage.class.getName(), messageForwards);
						// The hash code lets the send result be attributed to this activity.
						sendMessageIntent.putExtra("hashcode", this.hashCode());
						BroadcastHelper.broadcast(sendMessageIntent);
					} else {
						// 添加好友失败提示.
						Toast.makeText(this, "添加好友失败了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public final void onTextApplied(String text) {
		// A non-empty keyword starts a network search whose results come back through onBroadcast.
		if (text.length() > 0) {
			Intent intent = new Intent("com.galvilin.INTENT_NETWORK_SEARCH_NEW_FRIENDS");
			intent.putExtra("keyword", text);
			intent.putExtra("hashcode", hashCode());
			BroadcastHelper.broadcast(intent);
		} else {
			// An empty keyword clears the results 100 ms later through a posted task instead of
			// immediately.
			new Handler().postDelayed(new ClearSearchResultsTask(this), 100);
		}
	}

	@Override
	public final void onTextSelected(String text) {
		// Selecting an empty text leaves search mode.
		if (text.length() == 0) {
			hideSearch();
		}
	}

	/**
	 * 隐藏搜索.
	 */
	private void hideSearch() {
		// Does nothing outside search mode. The title bar, search view, keyword and flag are reset
		// immediately; the animation only slides the content back down from -45 dp.
		if (searchActive) {
			// Restore the default settings.
			View originalView = findViewById(R.id.layout_titlebar);
			View pagerView = findViewById(R.id.linear_message_search_new_friends);
			Animation originalAnimation =
					new TranslateAnimation(0.1f, 0.1f, -DeviceUtil.dpToPx(45.0f), 0.1f);
			originalAnimation.setDuration(300);
			originalView.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.GONE);
			searchView.setKeyword("");
			searchActive = false;
			// The listener's callbacks are empty, so nothing more happens when the slide ends.
			originalAnimation.setAnimationListener(new SearchHideAnimationListener(this));
			DeviceUtil.hideKeyboard(this, searchView);// 收起键盘
			pagerView.startAnimation(originalAnimation);
		}
	}

	@Override
	public final void onIndexChanged(int position) {
		hideSearch();
		// Text-change callbacks stay off while the profile screen is open, until onResume attaches
		// this activity again.
		searchView.setTextChangeListener(null);

		Intent intentProfile = new Intent(this, UserProfileActivity.class);
		// The position indexes searchResults directly, so it must match the list the adapter
		// showed.
		intentProfile.putExtra(UserBaseInformation.class.getName(), searchResults.get(position));
		startActivity(intentProfile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attaching again here also covers the first start, after onCreate already attached it.
		searchView.setTextChangeListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down closes search mode and consumes the event. Otherwise the default
		// handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (searchActive) {
				hideSearch();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
