/*
 * Shows the user's friends sorted by UserIndexComparator, with a header row that opens friend
 * search and a letter sidebar. Each resume asks the database for stored friends. That reply
 * refills the list and then sends a network friends request for the current user, whose reply is
 * written back to the database and replaces the list. The friends list is the one the adapter
 * displays, so it is changed in place and followed by notifyDataSetChanged.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.activity.UserProfileActivity;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserIndexComparator;
import com.galvilin.bean.UserIndexItem;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsActivity extends BattleCommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	FriendsAdapter adapter;
	private SideBar sideBar;
	/**
	 * Handed to the adapter in onCreate, so it must be cleared and refilled rather than replaced.
	 */
	private List<UserIndexItem> friends = new ArrayList<UserIndexItem>();

	@Override
	public final void onBroadcast(Context context, Intent intent) 
	{
		super.onBroadcast(context, intent);
		if ("com.galvilin.RESULT".equals(intent.getAction()))
		{
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent
					.getStringExtra("action");
			if (hashcode == this.hashCode() && action != null)
			{
				if ("com.galvilin.INTENT_NETWORK_FRIENDS_LIST".equals(action)) 
				{
					List<UserBaseInformation> fullUsers = intent.getParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName());
					Intent updateIntent = new Intent("com.galvilin.INTENT_DATABASE_UPDATE_FRIEND_LIST");
					// The network result is passed to the database update even when it is null.
					updateIntent.putParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName(), (ArrayList<? extends Parcelable>) fullUsers);
					sendHashedIntent(updateIntent);
					// A failed request brings no list (the database keeps its own then), and the
					// friends shown stay.
					if (fullUsers != null)
					{
						friends.clear();
						// Each user is wrapped in a UserIndexItem, the element type that
						// UserIndexComparator sorts.
						for(int i = 0; i < fullUsers.size(); i++)
							friends.add(new UserIndexItem(fullUsers.get(i)));
						Collections.sort(friends, new UserIndexComparator());
					}
					// Notified even when no list came back, which redraws the unchanged rows.
					adapter.notifyDataSetChanged();
				}
				else if ("com.galvilin.INTENT_DATABASE_FIND_FRIEND_LIST".equals(action))
				{
					List<UserBaseInformation> fullUsers = intent.getParcelableArrayListExtra(ArrayList.class.getName() + UserBaseInformation.class.getName());
					if (fullUsers != null)
					{
						friends.clear();
						for(int i = 0; i < fullUsers.size(); i++)
							friends.add(new UserIndexItem(fullUsers.get(i)));
						Collections.sort(friends, new UserIndexComparator());
						adapter.notifyDataSetChanged();
					}
					// Every database reply, with or without a list, is followed by a network
					// request, so each resume triggers both.
					Intent friendsRequest = new Intent("com.galvilin.INTENT_NETWORK_FRIENDS_LIST");
					friendsRequest.putExtra("user_id", UserPreferences.getUserId());
					this.sendHashedIntent(friendsRequest);
				}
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
		case R.id.relative_message_friends_listview_header_new_friends:
			startActivity(new Intent(this, SearchNewFriendsActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_friends);
		listenFor("com.galvilin.RESULT");
		ImageView backImage = (ImageView) findViewById(R.id.iv_titlebar_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("好友");
		listView = (ListView) this.findViewById(R.id.lv_message_friends_listview);
		listView.setOnItemClickListener(this);
		View view = LayoutInflater.from(BattleApplication.getAppContext()).inflate(R.layout.
                listview_message_friends_header, null);
        ((RelativeLayout) view.findViewById(R.id.relative_message_friends_listview_header_new_friends)).setOnClickListener(this);
		// The header sits at list position 0, which shifts the friend rows by one in onItemClick.
		listView.addHeaderView(view);
		Collections.sort(friends, new UserIndexComparator());
		adapter = new FriendsAdapter(this, BattleApplication.getAppContext(), friends);
		listView.setAdapter(adapter);
		sideBar = (SideBar) this.findViewById(R.id.sb_message_friends_sidebar);
		TextView dialogTextView =(TextView) this.findViewById(R.id.tv_message_friends_dialog);
		sideBar.setHintView(dialogTextView);
		// FriendsSectionListener reacts to letters picked on the sidebar, and the dialog text view
		// is given to the sidebar as its hint.
		sideBar.setOnLetterChangedListener(new FriendsSectionListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, UserProfileActivity.class);
		// Position 0 is the header, whose own click listener handles it; position 3 opens
		// friends.get(2).
		if (position != 0)
		{
			intent.putExtra(UserBaseInformation.class.getName(), friends.get(position-1).user);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Sent on every resume, including the first one after onCreate, to start the
		// database-then-network load.
		Intent intent = new Intent("com.galvilin.INTENT_DATABASE_FIND_FRIEND_LIST");
		sendHashedIntent(intent);
	}
}
