/*
 * Builds the rows of the friend-request list in SearchNewFriendsActivity. Each row shows the
 * sender's nickname, elapsed time, distance and avatar. It also shows either agree/disagree
 * buttons or a fixed state label, chosen by the request's send state. Views are recycled through a
 * FriendRequestHolder stored as the view tag. Button and avatar taps go to the agree, disagree and
 * profile listeners, which reach the activity and context through this adapter's fields.
 * distanceText is shared with NotificationAdapter so both lists format distance the same way.
 */
package com.galvilin.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.android.util.common.TimeFormatter;
import com.avos.avoscloud.AVGeoPoint;
import com.galvilin.R;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

/**
 * 好友申请.
 */
final class FriendRequestAdapter extends BaseAdapter {
	final SearchNewFriendsActivity activity;
	private List<ConversationMessage> items;

	Context context;

	/**
	 * 构造器.
	 * @param context
	 * @param items
	 */
	public FriendRequestAdapter(final SearchNewFriendsActivity activity, Context context,
			List<ConversationMessage> items) {
		super();

		this.activity = activity;

		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows before it are added or removed.
		return position;
	}

	/**
	 * Hides the agree/disagree row and shows the given text in its place. It is used both when
	 * drawing an already handled request and right after a button tap, before any reply arrives.
	 */
	static void showRequestState(final FriendRequestHolder holder, final String state) {
		holder.requestLayout.setVisibility(View.GONE);
		holder.state.setVisibility(View.VISIBLE);
		holder.state.setText(state);
	}

	/**
	 * The metres from here to where the sender was, rounded up, as "<Nm".
	 */
	static String distanceText(final ConversationMessage message) {
		// Distance is measured from the location saved in UserPreferences. The kilometres are
		// converted to metres and rounded up, e.g. 0.0123 km becomes 12.3 m and then "<13m".
		LocationInfo here = UserPreferences.getLocation();
		double metres = new AVGeoPoint(here.latitude, here.longitude)
				.distanceInKilometersTo(new AVGeoPoint(message.getLatitude(), message.getLongitude())) * 1000.0;
		return "<" + (int) Math.ceil(metres) + "m";
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		FriendRequestHolder holder = null;
		// A fresh view is inflated without a parent, and its child views are looked up once and
		// kept in the holder tag for later reuse.
		if (convertView == null) {
			holder = new FriendRequestHolder(this);
			convertView =
					LayoutInflater.from(context)
							.inflate(R.layout.listview_message_new_friends_item, null);
			holder.icon = (ImageLoaderView) convertView
					.findViewById(R.id.iv_message_new_friends_listview_item_icon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_message_new_friends_listview_item_nickname);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_message_new_friends_listview_item_time);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_message_new_friends_listview_item_distance);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_message_new_friends_listview_item_state);
			holder.requestLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_message_new_friends_listview_item_request);
			holder.agreeButton = (Button) convertView
					.findViewById(R.id.btn_message_new_friends_listview_item_agree);
			holder.disagreeButton = (Button) convertView
					.findViewById(R.id.btn_message_new_friends_listview_item_disagree);
			convertView.setTag(holder);
		} else {
			holder = (FriendRequestHolder) convertView.getTag();
		}

		// A recycled view may come from a handled row whose buttons were hidden, so the button row
		// is restored before this row's state is applied.
		holder.state.setVisibility(View.GONE);
		holder.requestLayout.setVisibility(View.VISIBLE);

		// 赋值.
		final ConversationMessage request = items.get(position);

		holder.nickname.setText(request.getNickname());
		holder.time.setText(TimeFormatter.formatTimeAgo(request.getTime()) + "");
		holder.distance.setText(distanceText(request));

		// 请求类型[未处理]0 [拒绝]-1 [同意]1 .
		if (request.getMessagesendstate() == 0) { // 未处理.
			// New listeners are bound on every call so a recycled view's buttons act on this
			// position's request and holder, not the one the view last showed.
			holder.agreeButton.setOnClickListener(new FriendRequestAgreeListener(this, holder, request));

			holder.disagreeButton.setOnClickListener(new FriendRequestDisagreeListener(this, holder,
					request));
		} else if (request.getMessagesendstate() == 1) { // 已同意.
			// Send state 1 means accepted and -1 means refused; both replace the buttons with a
			// fixed label.
			FriendRequestAdapter.showRequestState(holder, "已同意");
		} else if (request.getMessagesendstate() == -1) { // 拒绝.
			FriendRequestAdapter.showRequestState(holder, "拒绝");
		}

		// 头像.
		holder.icon.setCornerRadius(DeviceUtil.dpToPx(25.0f));
		// Avatars are drawn with a 25 dp corner radius, and no image is requested when the icon
		// URL is null.
		holder.icon.displayImageIfNotNull(request.getIconurl());
		// 用户信息.
		holder.icon.setOnClickListener(new FriendRequestItemClickListener(this, request));

		// The same view object is returned whether it was inflated here or recycled.
		return convertView;
	}
}
