/*
 * Shows the messages tab, which holds two lists: conversations, including a friend-request row,
 * and notices about the user's photos. List contents come from database requests sent as intents.
 * Their replies arrive on the result broadcast and replace the backing lists in place, so each
 * adapter keeps working on the same list object. Deleting or clearing rows changes the local list
 * first, sends a delete intent, and posts a hint recount to a Handler. The unread hints read
 * MessageDatabase directly. onResume reloads both lists, recounts both hints and sets
 * MainActivity.inForeground, which onPause clears.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.common.BaseFragment;
import com.android.util.widget.ActionSheet;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.activity.home.ImageDetailsActivity;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.cloud.MessageDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages tab: the conversations (with the friend-request row) and the "stuck your photo"
 * notices, each in its own list with an empty view and an unread hint on its tab.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ListView messageListView;
	View messageEmptyView;
	View notificationEmptyView;
	private TextView messageTab;
	private TextView notificationTab;
	private TextView friendHintView;
	private TextView notificationHintView;
	/**
	 * Shared with messageAdapter; it is only cleared and refilled, never reassigned, so the
	 * adapter never holds a stale list.
	 */
	private List<ListItemMessage> messages = new ArrayList<ListItemMessage>();
	/**
	 * Shared with notificationAdapter in the same way as messages.
	 */
	private List<ConversationMessage> notifications = new ArrayList<ConversationMessage>();
	private ListItemMessageAdapter messageAdapter;
	private NotificationAdapter notificationAdapter;

	/**
	 * 重新读取会话列表和通知列表.
	 */
	static void reloadData(MessageFragment fragment) {
		// Both replies are matched to this fragment by hashcode in onBroadcast, which fills the
		// matching list.
		fragment.sendWithWaitDialog(new Intent("com.galvilin.INTENT_DATABASE_LIST_MESSAGE"), null);
		fragment.sendWithWaitDialog(new Intent("com.galvilin.INTENT_DATABASE_CONTRACTED_LIST"), null);
	}

	/**
	 * 删除一行会话; the hint is counted again once the deletion has run.
	 */
	static void deleteMessage(MessageFragment fragment, int position) {
		// position indexes the backing list, so removing it shifts later rows up; the conversation
		// is deleted in the database by the user id alone.
		ListItemMessage message = fragment.messages.remove(position);
		Intent intent = new Intent("com.galvilin.INTENT_DATABASE_DELETE_CONVERSATION");
		intent.putExtra("userid", message.getUserid());
		sendIntent(intent);
		fragment.messageAdapter.notifyDataSetChanged();
		new Handler().post(new ReloadFriendHintTask(fragment));
	}

	/**
	 * 删除一条通知.
	 */
	static void deleteNotification(MessageFragment fragment, int position) {
		// Unlike conversations, a notice is deleted by sending the whole parcelled message.
		ConversationMessage message = fragment.notifications.remove(position);
		Intent intent = new Intent("com.galvilin.INTENT_DATABASE_DELETE_MESSAGE");
		intent.putExtra(ConversationMessage.class.getName(), message);
		sendIntent(intent);
		fragment.notificationAdapter.notifyDataSetChanged();
		new Handler().post(new ReloadNotificationHintTask(fragment));
	}

	/**
	 * Unread count of the conversation list, friend requests included.
	 */
	final void refreshFriendHint() {
		try {
			// If the query throws, the hint keeps whatever it showed before.
			showHint(friendHintView, MessageDatabase.getInstance().getNewMessageSum());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unread count of the notices.
	 */
	final void refreshNotificationHint() {
		try {
			showHint(notificationHintView, MessageDatabase.getInstance().getUnreadNoticeCount());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void showHint(TextView hintView, int count) {
		// A count of 0 hides the hint, 7 shows "7", and 100 or more shows "99+".
		if (count == 0) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setText(count > 99 ? "99+" : count + "");
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows one of the two lists with its empty view; the other tab's page is hidden.
	 */
	private void selectTab(boolean notice) {
		// The selected state of the tabs is also what the clear button reads to decide which list
		// to empty.
		messageTab.setSelected(!notice);
		notificationTab.setSelected(notice);
		contentView.findViewById(R.id.relative_message_page).setVisibility(notice ? View.GONE : View.VISIBLE);
		contentView.findViewById(R.id.relative_message_notification_page).setVisibility(notice ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.fragment_message, container, false);
		// Replies to this fragment's database requests and app-wide list updates both come in on
		// this action.
		listenFor("com.galvilin.RESULT");
		TextView clearView = (TextView) contentView.findViewById(R.id.tv_title_left);
		clearView.setText("清空");
		clearView.setVisibility(View.VISIBLE);
		clearView.setOnClickListener(this);
		TextView friendsView = (TextView) contentView.findViewById(R.id.tv_titlebar_right);
		friendsView.setText("好友");
		friendsView.setVisibility(View.VISIBLE);
		friendsView.setOnClickListener(this);

		messageTab = (TextView) contentView.findViewById(R.id.tv_message_tab_message);
		messageTab.setOnClickListener(this);
		notificationTab = (TextView) contentView.findViewById(R.id.tv_message_tab_notification);
		notificationTab.setOnClickListener(this);
		friendHintView = (TextView) contentView.findViewById(R.id.tv_message_tab_message_hint);
		notificationHintView = (TextView) contentView.findViewById(R.id.tv_message_tab_notification_hint);

		messageListView = (ListView) contentView.findViewById(R.id.lv_message_listview);
		messageEmptyView = contentView.findViewById(R.id.tv_message_empty);
		messageAdapter = new ListItemMessageAdapter(this, getActivity(), messages);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnItemClickListener(this);
		messageListView.setOnItemLongClickListener(this);

		ListView notificationListView = (ListView) contentView.findViewById(R.id.lv_message_notification_listview);
		notificationEmptyView = contentView.findViewById(R.id.tv_message_notification_empty);
		notificationAdapter = new NotificationAdapter(this, getActivity(), notifications);
		notificationListView.setAdapter(notificationAdapter);
		notificationListView.setOnItemClickListener(this);
		notificationListView.setOnItemLongClickListener(this);

		// The conversations page is shown first.
		selectTab(false);
	}

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		if (!"com.galvilin.RESULT".equals(intent.getAction())) {
			return;
		}
		String action = intent.getStringExtra("action");
		// A changed list row or a received message (notices change no row), from any sender,
		// reloads the lists.
		if ("com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE".equals(action)) {
			new Handler().post(new ReloadFriendHintTask(this));
		} else if ("com.galvilin.INTENT_NETWORK_RECEIVE_MESSAGE".equals(action)) {
			new Handler().post(new ReloadNotificationHintTask(this));
		} else if (intent.getIntExtra("hashcode", 0) == hashCode()) {
			if ("com.galvilin.INTENT_DATABASE_LIST_MESSAGE".equals(action)) {
				List<ListItemMessage> list = intent.getParcelableArrayListExtra(ArrayList.class.getName()
						+ ListItemMessage.class.getName());
				// The list is cleared even when the extra is missing, so a reply without a list
				// leaves the page empty.
				messages.clear();
				if (list != null) {
					messages.addAll(list);
				}
				messageAdapter.notifyDataSetChanged();
			} else if ("com.galvilin.INTENT_DATABASE_CONTRACTED_LIST".equals(action)) {
				List<ConversationMessage> list = intent.getParcelableArrayListExtra(ArrayList.class.getName()
						+ ConversationMessage.class.getName());
				notifications.clear();
				if (list != null) {
					notifications.addAll(list);
				}
				notificationAdapter.notifyDataSetChanged();
			} else if ("com.galvilin.INTENT_DATABASE_READED_CONTRACTED".equals(action)) {
				// A read mark changes only the notice count, so only that hint is recounted.
				new Handler().post(new ReloadNotificationHintTask(this));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_message_tab_message:
				selectTab(false);
				break;
			case R.id.tv_message_tab_notification:
				selectTab(true);
				break;
			case R.id.tv_titlebar_right:
				startActivity(new Intent(getActivity(), FriendsActivity.class));
				break;
			case R.id.tv_title_left:
				// Clears the list on show: conversation rows, or every notice.
				if (notificationTab.isSelected()) {
					notifications.clear();
					notificationAdapter.notifyDataSetChanged();
					sendIntent(new Intent("com.galvilin.INTENT_DATABASE_DELETE_CONTRACTED_LIST"));
					new Handler().post(new ReloadNotificationHintTask(this));
				} else {
					messages.clear();
					messageAdapter.notifyDataSetChanged();
					sendIntent(new Intent("com.galvilin.INTENT_DATABASE_DELETE_LIST_MESSAGE_LIST"));
					new Handler().post(new ReloadFriendHintTask(this));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(messageListView)) {
			ListItemMessage message = (ListItemMessage) messageAdapter.getItem(position);
			// The friend-request row is recognised by a reserved user id and opens the new-friends
			// search instead of a conversation.
			if (ListItemMessage.REQUEST_ADD_FRIEND_ID.equals(message.getUserid())) {
				startActivity(new Intent(getActivity(), SearchNewFriendsActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), ConversationActivity.class);
				intent.putExtra(UserBaseInformation.class.getName(), new UserBaseInformation(
						message.getUserid(), null, message.getNickname(), message.getHeadingurl()));
				startActivity(intent);
			}
		} else {
			ConversationMessage message = (ConversationMessage) notificationAdapter.getItem(position);
			// 标记为已读.
			Intent readIntent = new Intent("com.galvilin.INTENT_DATABASE_READED_CONTRACTED");
			readIntent.putExtra(ConversationMessage.class.getName(), message);
			// The reply to this read mark comes back through onBroadcast and recounts the notice
			// hint.
			sendWithWaitDialog(readIntent, null);
			// The notice is about my own photo; the details screen fetches the rest by its id.
			ImageValue image = new ImageValue();
			image.setId(message.getPhotoid());
			image.setEditedImage(message.getPhotourl());
			image.setTime(message.getTime());
			// The photo's owner is the current user, taken from the stored preferences.
			image.setUserBaseInfo(new UserBaseInformation(UserPreferences.getUserId(),
					UserPreferences.getUsername(), UserPreferences.getNickname(), UserPreferences.getHeadingUrl()));
			Intent intent = new Intent(getActivity(), ImageDetailsActivity.class);
			intent.putExtra(ImageValue.class.getName(), image);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener receives the list view and the row position; returning true consumes the
		// long press, so no item click follows.
		ActionSheet.create(getActivity(), view, "").setListener(new ViewActionListener(this, parent, position));
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// A static flag on MainActivity; it is false while this tab is paused and true while it is
		// resumed.
		MainActivity.inForeground = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.inForeground = true;
		reloadData(this);
		refreshFriendHint();
		refreshNotificationHint();
	}
}
