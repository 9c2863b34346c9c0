/*
 * Feeds a list of users to the contractor list view, one row per user with a rounded avatar and a
 * nickname. Rows are inflated once and recycled through the ContractorViewHolder kept as their
 * tag. Only the first row shows the current label.
 */
package com.galvilin.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.view.ImageLoaderView;

import java.util.List;

final class ContractorAdapter extends BaseAdapter {
	private List<UserBaseInformation> contractors;

	private Context context;

	final ContractorActivity contractorActivity;

	public ContractorAdapter(ContractorActivity contractorActivity, Context mContext, List contractors) {
		this.contractorActivity = contractorActivity;

		this.context = mContext;
		this.contractors = contractors;
	}

	@Override
	public final int getCount() {
		return contractors.size();
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int id) {
		return 0;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		ContractorViewHolder view = null;
		if(convertView == null) {
			view = new ContractorViewHolder(this);
			// With a null parent, the layout_ attributes on the root of the item layout are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_contractor_item, null);
			view.avatarView = (ImageLoaderView) convertView.findViewById(R.id.iv_contractor_listview_item_icon);
			view.nicknameView = (TextView) convertView.findViewById(R.id.tv_contractor_listview_item_nickname);
			view.currentLabel = (TextView) convertView.findViewById(R.id.tv_contractor_listview_item_current);
			convertView.setTag(view);
		} else {
			view = (ContractorViewHolder) convertView.getTag();
		}

		// 显示用户账户信息
		UserBaseInformation bean = contractors.get(pos);
		view.avatarView.setCornerRadius(DeviceUtil.dpToPx(25));
		view.avatarView.displayImageIfNotNull(bean.getHeadingurl());
		view.nicknameView.setText(bean.getNickname());

		// 第一项标记为当前贴手
		if(pos == 0) {
			view.currentLabel.setVisibility(View.VISIBLE);
			view.currentLabel.setText("当前贴手");
		} else {
			// The label is set to GONE explicitly, because a recycled row that once sat at
			// position 0 would otherwise still show it.
			view.currentLabel.setVisibility(View.GONE);
		}
		return convertView;
	}
}
