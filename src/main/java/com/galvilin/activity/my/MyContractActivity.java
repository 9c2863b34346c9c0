/*
 * Shows a paged list of ImageValue items for a user in an XListView backed by MyPhotoGridAdapter.
 * Load-more and refresh each send a hashed network intent carrying a start index and the user id.
 * onBroadcast handles the reply by appending the returned page to the contracts list that the
 * adapter displays. The loadingMore and refreshing flags keep at most one request pending. They
 * also tell the reply handler whether to replace the list or add to it.
 */
package com.galvilin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xlistview.XListView;
import com.android.xlistview.XListViewListener;
import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.ImageValue;

import java.util.ArrayList;
import java.util.List;

public class MyContractActivity extends BattleCommonActivity implements View.OnClickListener, XListViewListener {

	private XListView listView;
	private MyPhotoGridAdapter adapter;
	/**
	 * The adapter is given this same list. Replies change it in place and then notify the adapter.
	 */
	private List<ImageValue> contracts = new ArrayList<ImageValue>();
	
	/**
	 * While a request is pending, one of these flags is set. Both are reset whenever a matching
	 * reply arrives, even when it carries no list.
	 */
	private boolean loadingMore = false;
	private boolean refreshing = false;
	
	private String userId;
	
	/**
	 * 	网络请求结果回送处理
	 */
	@Override
	public final void onBroadcast(Context context, Intent intent) {
		if ("com.galvilin.RESULT".equals(intent.getAction())) {
			int hashcode = intent.getIntExtra("hashcode", 0);
			String action = intent.getStringExtra("action");
			
			if (hashcode == hashCode() && action != null) {
				if ("com.galvilin.INTENT_NETWORK_USER_CONTRACT".equals(action)) {
					listView.stopLoadMore();
					listView.stopRefresh();
					
					// Clearing happens when the reply arrives, not when the request is sent, so
					// the old rows stay on screen until the new first page is ready. Load-more is
					// re-enabled because a fresh first page may have more after it.
					if (refreshing) {
						contracts.clear();
						listView.setPullLoadEnable(true);
					}
					
					// The extra key is the two class names joined together: "java.util.ArrayList"
					// followed by "com.galvilin.bean.ImageValue". The sender must use the same
					// key.
					final String keyWord = ArrayList.class.getName() + ImageValue.class.getName();
					List<ImageValue> list = intent.getParcelableArrayListExtra(keyWord);
					if (list != null) {
						contracts.addAll(list);
						adapter.notifyDataSetChanged();
						
						// A page of fewer than 21 items is treated as the last one and turns off
						// load-more. For example, 15 items disables it, while 21 or more leaves it
						// on.
						if (list.size() < 20 + 1) {
							listView.setPullLoadEnable(false);
						}
					}
					
					loadingMore = false;
					refreshing = false;
					
					// Pull-to-refresh is disabled in onCreate and is only turned on here, after
					// the first reply.
					listView.setPullRefreshEnable(true);
				}
			}
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_back:
			finish();
			break;
		}
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_contract);
		
		listenFor("com.galvilin.RESULT");
		
		// The user id is read from the extra keyed "java.lang.String" and passed on unchanged as
		// user_id in every request.
		userId = getIntent().getStringExtra(String.class.getName());
		
		// titlebar
		ImageView ivBack = (ImageView) findViewById(R.id.iv_titlebar_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_titlebar_title);
		tv.setText("我贴过的");
		
		// content
		listView = (XListView) findViewById(R.id.lv_my_contract);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new MyPhotoGridAdapter(this, contracts);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		listView.startLoading();
	}

	
	@Override
	public void onLoadMore(View view) {
		Intent intent = new Intent();
		// A request is already pending, so this pull only stops the load-more indicator and sends
		// nothing.
		if (loadingMore || refreshing) {
			listView.stopLoadMore();
		}else {
			// 从已加载的条数开始
			if (contracts.size() > 0) {
				// The next page starts at the number of items already held. With 40 items loaded
				// the index is 40, and an empty list gives 0.
				intent.putExtra("index", contracts.size());
			}else {
				intent.putExtra("index", 0);
			}
			intent.setAction("com.galvilin.INTENT_NETWORK_USER_CONTRACT");
			loadingMore = true;
			intent.putExtra("user_id", userId);
			sendHashedIntent(intent);
		}
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh(View view) {
		Intent intent = new Intent();
		if (loadingMore||refreshing) {
			listView.stopRefresh();
		}else {
			// 操作类型是刷新
			intent.putExtra("index", 0);
			intent.setAction("com.galvilin.INTENT_NETWORK_USER_CONTRACT");
			refreshing = true;
			intent.putExtra("user_id", userId);
			sendHashedIntent(intent);
		}
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
