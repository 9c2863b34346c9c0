/*
 * Chat screen for one user passed in the launching intent; without that user, onCreate sets
 * nothing up. Messages are kept oldest first in a list shared with the adapter. The first page,
 * and older pages on pull-to-refresh, come from a database fetch broadcast; incoming messages from
 * that user are appended; new text or image messages are stored, appended and then sent to the
 * network. Send results update a message's state by matching its time. Pausing saves the newest
 * message for the message list, and destroying marks the chat read.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.ActivityLauncher;
import com.android.util.common.BroadcastHelper;
import com.android.util.common.CommonApplication;
import com.android.util.common.DeviceUtil;
import com.android.util.common.PhotoPicker;
import com.android.util.widget.ActionSheet;
import com.android.xlistview.XListView;
import com.android.xlistview.XListViewListener;
import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ListItemMessage;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.MessageSubmitListener;
import com.galvilin.view.MessageEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ConversationActivity extends BattleCommonActivity implements View.OnClickListener, 
	AdapterView.OnItemClickListener, ActivityLauncher, XListViewListener, MessageSubmitListener{

	XListView listView;
	ConversationAdapter adapter;
	ArrayList<ConversationMessage> messages = new ArrayList<ConversationMessage>();
	UserBaseInformation userInfo;
	MessageEditView messageEditView;
	/**
	 * Number of messages asked for by each fetch, both at start and on every refresh.
	 */
	private static int pageSize = 20;
	/**
	 * Set when onRefresh sends a fetch and cleared by its reply, so only one older page is
	 * requested at a time.
	 */
	private boolean loadingMore = false;
	/**
	 * Computed once when the class loads; a 1080-pixel-wide screen gives 1080 * 4 / 7 = 617.
	 */
	static int imageWidth = DeviceUtil.getScreenWidth() * 4 / 7;
	
	/**
	 * Shows the image-source menu for the given view; PickImageActionListener handles the chosen
	 * option.
	 */
	static void showImageSourceMenu(ConversationActivity activity, View view)
	{
		ActionSheet.create(activity, view, "从相册中选取", "相机")
				.setListener(new PickImageActionListener(activity));
	}
	
	@Override
	public final void onBroadcast(Context context, Intent intent) 
	{
		super.onBroadcast(context, intent);
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent
					.getStringExtra("action");
			// Incoming messages are tested before the hashcode check, so they are taken whatever
			// their hashcode. They are kept only when they come from this chat's user and are of
			// the conversation type.
			if ("com.galvilin.INTENT_NETWORK_RECEIVE_MESSAGE".equals(action)) 
			{
				ConversationMessage message = intent.getParcelableExtra(ConversationMessage.class.getName());
				if (message != null && message.getSenderid().equals(userInfo.getUserid()) && message.getRequesttype() == ConversationMessage.MESSAGE_TYPE_CONVERSATION)
				{
					messages.add(message);
					adapter.notifyDataSetChanged();
					listView.setSelection(messages.size()+1);
				}
			} 
			else if (hashcode == this.hashCode() && action != null) 
			{
				if ("com.galvilin.INTENT_DATABASE_FETCH_MESSAGE".equals(action)) 
				{
					ArrayList<ConversationMessage> list = intent.getParcelableArrayListExtra(ArrayList.class.getName() + ConversationMessage.class.getName());
					// The flag and the refresh indicator are cleared before the empty check, so an
					// empty page still ends the refresh.
					loadingMore = false;
					listView.stopRefresh();
					if (list == null || list.size() == 0) 
						return;

					// prepend the fetched page: reverse, append, reverse back
					if (messages.size() >= 0)
						Collections.reverse(messages);
					int delayTime = 0;
					if (list != null && list.size() > 0) {
						// The ConversationScrollTask runs after 300 ms when older messages were
						// already shown, and at once on the first load.
						if (messages.size() != 0)
							delayTime = 300;
							
						// Trace: shown [c, d] and page [b, a] give [d, c], then [d, c, b, a], then
						// [a, b, c, d], so the page must arrive newest first.
						messages.addAll(list);
						if (messages.size() >= 0)
							Collections.reverse(messages);
						new Handler().postDelayed(new ConversationScrollTask(this, list), delayTime);
					}
				} 
				else if ("com.galvilin.INTENT_NETWORK_SEND_MESSAGE".equals(action))
				{
					ConversationMessage message = intent.getParcelableExtra(ConversationMessage.class.getName());
					if (message != null)
						for(ConversationMessage msg : messages)
						{
							// The reply is matched by send time, so every shown message with that
							// exact time takes the new send state.
							if (msg.getTime() == message.getTime())
							{
								msg.setMessagesendstate(message.getMessagesendstate());
								adapter.notifyDataSetChanged();
							}
						}
				}
			}
		}
	}
	
	@Override
	public final void onCropResult()
	{
		
	}
	
	/**
	 * Lets ActivityLauncher users start screens whose results return to onActivityResult.
	 */
	@Override
	public final void launchForResult(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		// The camera result: a shot taken (not cancelled) is scaled, saved as a JPEG and sent as a
		// type 1 message.
		if (requestCode == PhotoPicker.REQUEST_CODE_CAPTURE_IMAGE && resultCode == RESULT_OK) 
		{
			Bitmap bitMap = ImageLoaderView.loadScaledBitmap(PhotoPicker.getInstance().getImagePath(CommonApplication.getAppContext(),
					PhotoPicker.getInstance().outputUri));
			try 
			{
				// Named by the current millisecond in the picture folder and written as a JPEG at
				// quality 100.
				File file = new File(DeviceUtil.getPicturePath(), System.currentTimeMillis() + ".jpg");
				FileOutputStream fOut = new FileOutputStream(file);
				bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				onMessageSubmit(file.getAbsolutePath(), 1);
				fOut.close();
				if (!bitMap.isRecycled())
					bitMap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (requestCode == PhotoPicker.REQUEST_CODE_PICK_IMAGE && data != null)
		{
			Uri selectedImage = data.getData();
			if (PhotoPicker.getInstance().isKitKatOrLater())
			{
				onMessageSubmit(PhotoPicker.getInstance().getImagePath(CommonApplication.getAppContext(), selectedImage), 1);
			}
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		case R.id.iv_titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		userInfo = this.getIntent().getParcelableExtra(UserBaseInformation.class.getName());
		if (userInfo != null)
		{
			listenFor("com.galvilin.RESULT");
			ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
			backImage.setVisibility(View.VISIBLE);
			backImage.setOnClickListener(this);
			TextView nicknameTextView = (TextView) findViewById(R.id.tv_titlebar_title);
			nicknameTextView.setText(userInfo.getNickname());
			listView = (XListView) this.findViewById(R.id.lv_dialogue_listview);
			// Pulling down loads older pages through onRefresh; pulling up is off, and onLoadMore
			// does nothing.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);
			listView.setPullRefreshEnable(true);
			listView.setOnItemClickListener(this);
			adapter = new ConversationAdapter(this, BattleApplication.getAppContext(), messages);
			listView.setAdapter(adapter);
			
			messageEditView = (MessageEditView) findViewById(R.id.dialogue_message_edit_view);
			messageEditView.setImageEnabled(true);
			messageEditView.setSubmitListener(this);
			messageEditView.setItemListener(new HideKeyboardClickListener(this));
			messageEditView.setEditTouchListener(new ScrollOnTouchListener(this));
			
			Intent intent = new Intent("com.galvilin.INTENT_DATABASE_FETCH_MESSAGE");
			// The first fetch passes the current time as its start; refreshes pass the oldest
			// shown message's time instead.
			intent.putExtra("start", System.currentTimeMillis());
			intent.putExtra("pagesize", pageSize);
			intent.putExtra("userid", userInfo.getUserid());
			sendHashedIntent(intent);
		}
	}
	
	 @Override
	protected void onDestroy() 
	 {
		// Marks this chat as read on exit; a screen opened without user info has no chat to mark.
		if (userInfo != null)
		{
			Intent intent = new Intent("com.galvilin.INTENT_DATABASE_READED_NEW_MESSAGE");
			intent.putExtra("userid", userInfo.getUserid());
			sendHashedIntent(intent);
		}
		super.onDestroy();
	 }
	 
	 @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	 {
		 DeviceUtil.hideKeyboard(this, view);
	}
	 
	@Override
	public void onLoadMore(View view) {}

	@Override
	protected void onPause() 
	{
		super.onPause();
		if (messages != null && messages.size() > 0)
		{
			// The last element is the newest message, which is stored with the user as this chat's
			// entry in the message list.
			ListItemMessage listItemMessage = new ListItemMessage(this.userInfo, messages.get(messages.size()-1));
			Intent intent = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_LISTMESSAGE");
			intent.putExtra(ListItemMessage.class.getName(), listItemMessage);
			sendHashedIntent(intent);
		}
	}
	
	@Override
	public void onRefresh(View view) {
		
		// Skipped while a fetch is pending, or when nothing is shown, because the oldest message's
		// time is needed as the start.
		if (!loadingMore && messages.size() > 0) 
		{
			Intent intent = new Intent("com.galvilin.INTENT_DATABASE_FETCH_MESSAGE");
			intent.putExtra("start", messages.get(0).getTime());
			intent.putExtra("pagesize", pageSize);
			intent.putExtra("userid", userInfo.getUserid());
			// Unlike the first fetch, this request sets the hashcode extra itself and goes out
			// through BroadcastHelper.
			intent.putExtra("hashcode", this.hashCode());
			BroadcastHelper.broadcast(intent);
			this.loadingMore = true;
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Scrolls to the newest message 300 ms after resuming; a screen without a user has no list
		// to scroll.
		if (userInfo != null)
			new Handler().postDelayed(new ScrollToLastRunnable(this), 300);
	}
	
	@Override
	public void onMessageSubmit(String text, int type) 
	{
		// Null, empty or whitespace-only text is refused with a toast; camera and gallery images
		// come in as file paths with type 1.
		if (text != null && text.trim().length() != 0) 
		{
			ConversationMessage message = new ConversationMessage(userInfo, text, type, ConversationMessage.MESSAGE_TYPE_CONVERSATION);
			Intent addMessageIntent = new Intent("com.galvilin.INTENT_DATABASE_ADD_MESSAGE");
			addMessageIntent.putExtra(ConversationMessage.class.getName(), message);
			// The message is stored first, then appended and shown, then sent; the network reply
			// finds this same message by its time in onBroadcast.
			sendWithWaitDialog(addMessageIntent, null, true);
			messages.add(message);
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount());
			Intent intent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
			intent.putExtra(ConversationMessage.class.getName(), message);
			sendHashedIntent(intent);
		} 
		else 
		{
			Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
		}
	}

}
