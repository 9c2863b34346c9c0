/*
 * Shows the signed-in user's profile page. The title bar holds the nickname and a settings button,
 * and a header shows sex, city, the photo and contract counts, and a portrait over a blurred
 * backdrop. Below it, a pull-to-refresh list shows the user's photos three per row. createView
 * wires the views, registers for "com.galvilin.RESULT" and sends the first requests; onBroadcast
 * takes results tagged with this fragment's hashCode and updates the counts, the header and the
 * shared photos list. onLoadMore and onRefresh request pages by offset, and the loadingMore and
 * refreshing flags keep them from overlapping.
 */
package com.galvilin.activity.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.common.BaseFragment;
import com.android.util.common.BroadcastHelper;
import com.android.util.common.DeviceUtil;
import com.android.xlistview.XListView;
import com.android.xlistview.XListViewListener;
import com.galvilin.R;
import com.galvilin.activity.MainActivity;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener, XListViewListener
{
    /*
     * Instance variables
     */
    RelativeLayout portraitContainer;
    private TextView contractCountView;
    private TextView photoCountView;
    private View headerView;
    private XListView photoList;
    /**
     * Set while a page request from onLoadMore or onRefresh is pending and cleared when the photo
     * result arrives; while either is set, further pull gestures only stop their indicator.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private int photoCount = 0;
    private MyPhotoGridAdapter photoAdapter;
    /**
     * The same list instance is handed to MyPhotoGridAdapter, so changes here appear in the grid
     * after notifyDataSetChanged.
     */
    private List<ImageValue> photos = new ArrayList<ImageValue>();
    private int contractCount = 0;

    /*
     * Business methods
     */
    private void loadUserData()
    {
        Intent baseInfoIntent = new Intent("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION");
        baseInfoIntent.putExtra("hashcode", hashCode());
        baseInfoIntent.putExtra("user_id", UserPreferences.getUserId());
        BroadcastHelper.broadcast(baseInfoIntent);

        Intent contractIntent = new Intent("com.galvilin.INTENT_NETWORK_USER_CONTRACT_COUNT");
        contractIntent.putExtra("hashcode", hashCode());
        contractIntent.putExtra("user_id", UserPreferences.getUserId());
        BroadcastHelper.broadcast(contractIntent);

        Intent photoIntent = new Intent("com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT");
        photoIntent.putExtra("user_id", UserPreferences.getUserId());
        sendWithWaitDialog(photoIntent, null);
    }

    private void updateTitleBar()
    {
        // Reads the nickname from UserPreferences, so calling it again after base information is
        // saved refreshes the title.
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_titlebar_title);
        titleView.setText(UserPreferences.getNickname());

        ImageView settingView = (ImageView) contentView.findViewById(R.id.iv_titlebar_right);
        settingView.setVisibility(View.VISIBLE);
        settingView.setOnClickListener(this);
    }

    /**
     * 绑定用户基本信息、初始化头部视图并返回
     * @return 头部视图
     */
    private View bindHeaderView()
    {
        /*
         * 绑定基本信息
         */
        TextView sexAndLocationView = (TextView) headerView.findViewById(R.id.tv_my_sex_and_location);
        sexAndLocationView.setText(UserPreferences.getSex() + "，" + UserPreferences.getCity());
        /*
         * 初始化我的照片布局
         */
        LinearLayout photoLayout = (LinearLayout) headerView.findViewById(R.id.linear_my_photo);
        photoLayout.setOnClickListener(this);
        photoCountView = (TextView) headerView.findViewById(R.id.tv_my_photo_num);
        // Counts are shown from the fields, so a rebind after new base information keeps the
        // latest values received instead of resetting them.
        photoCountView.setText(photoCount + "");
        /*
         * 初始化我的约拍布局
         */
        LinearLayout contractLayout = (LinearLayout) headerView.findViewById(R.id.linear_my_contract);
        contractLayout.setOnClickListener(this);
        contractCountView = (TextView) headerView.findViewById(R.id.tv_my_contract_num);
        contractCountView.setText(contractCount + "");
        /*
         * 初始化人像布局
         */
        portraitContainer = (RelativeLayout) headerView.findViewById(R.id.relative_my_relativelayout);
        ImageLoaderView portraitView = (ImageLoaderView) headerView.findViewById(R.id.iv_my_portrait);
        portraitView.setOnClickListener(this);
        portraitView.setCornerRadius(DeviceUtil.dpToPx(50.0F));
        portraitView.displayImageIfNotNull(UserPreferences.getHeadingUrl());
        return headerView;
    }

    @Override
    public final void onBroadcast(Context context, Intent intent)
    {
        // Only "com.galvilin.RESULT" broadcasts are handled, and only those whose hashcode equals
        // this fragment's hashCode and that name the original action; a missing hashcode reads as
        // 0.
        String action = intent.getAction();
        if("com.galvilin.RESULT".equals(action) == false)
        {
            return;
        }
        int fromHashcode = intent.getIntExtra("hashcode", 0);
        String originalAction = intent.getStringExtra("action");
        if(fromHashcode != hashCode() || originalAction == null)
        {
            return;
        }
        if("com.galvilin.INTENT_NETWORK_USER_BASE_INFOMATION".equals(originalAction) == true)
        {
            UserBaseInformation information = intent.getParcelableExtra(UserBaseInformation.class.getName());
            if(information != null)
            {
                UserPreferences.saveUserBaseInformation(information);
                updateTitleBar();
                bindHeaderView();
            }
        }
        else if("com.galvilin.INTENT_NETWORK_USER_PHOTO".equals(originalAction) == true)
        {
            // Both indicators are stopped, whichever gesture started the request.
            photoList.stopLoadMore();
            photoList.stopRefresh();
            ArrayList<ImageValue> userPhotos = intent.getParcelableArrayListExtra(ArrayList.class.getName() + ImageValue.class.getName());
            // A count that comes with a page is shown too; without one the count stays.
            photoCount = intent.getIntExtra(Integer.class.getName(), photoCount);
            if(photoCount > 0)
            {
                photoCountView.setText(photoCount + "");
            }
            // A refresh replaces the list: old photos are dropped before the new page is appended.
            // Load-more is turned back on in case an earlier short page had disabled it.
            if(refreshing == true)
            {
                photos.clear();
                photoAdapter.notifyDataSetChanged();
                photoList.setPullLoadEnable(true);
            }
            if(userPhotos != null)
            {
                photos.addAll(userPhotos);
                photoAdapter.notifyDataSetChanged();
                // A page with fewer than 21 photos turns off pull-to-load; for example, 20 photos
                // disable it and 21 keep it.
                if(21 > userPhotos.size())
                {
                    photoList.setPullLoadEnable(false);
                }
            }
            loadingMore = false;
            refreshing = false;
            // Pull-to-refresh starts disabled in createView and becomes available only once a
            // photo result has arrived.
            photoList.setPullRefreshEnable(true);
        }
        else if("com.galvilin.INTENT_NETWORK_USER_CONTRACT_COUNT".equals(originalAction) == true)
        {
            // A missing count reads as 0 and is shown.
            contractCount = intent.getIntExtra(Integer.class.getName(), 0);
            contractCountView.setText(contractCount + "");
        }
        else if("com.galvilin.INTENT_NETWORK_USER_PHOTO_COUNT".equals(originalAction) == true)
        {
            // A zero count is stored but not shown, so the view keeps its earlier text.
            photoCount = intent.getIntExtra(Integer.class.getName(), 0);
            if(photoCount > 0)
            {
                photoCountView.setText(photoCount + "");
            }
        }
    }

    @Override
    public final void createView(LayoutInflater inflater, ViewGroup container)
    {
        // "com.galvilin.RESULT" is passed to listenFor before any request is sent.
        contentView = inflater.inflate(R.layout.fragment_my, container, false);
        listenFor("com.galvilin.RESULT");
        updateTitleBar();
        photoList = (XListView) contentView.findViewById(R.id.lv_fragment_my_waterfall);
        photoList.setPullLoadEnable(true);
        photoList.setPullRefreshEnable(false);
        photoList.setXListViewListener(this);	// 设置回调
        // The header is inflated without a parent and added to the list before the adapter is set.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_my_fragment_header, null);
        photoList.addHeaderView(headerView);// 添加到列表的View的上面，即添加到列头部
        bindHeaderView();// 列头部绑定用户的基本信息
        // Must follow bindHeaderView, which assigns portraitContainer; the listener waits for the
        // container's next draw before loading the portrait.
        portraitContainer.getViewTreeObserver().addOnPreDrawListener(new PortraitPreDrawListener(this));
        photoAdapter = new MyPhotoGridAdapter(getActivity(), photos);
        photoList.setAdapter(photoAdapter);// 设置到ListView
        // Starts the first load through XListView; the first page arrives as a
        // "com.galvilin.INTENT_NETWORK_USER_PHOTO" result.
        photoList.startLoading();
        loadUserData();
    }
    /*
     * Override methods
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.iv_my_portrait:
            {
                Intent intent = new Intent(getActivity(), UserInformationActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.linear_my_contract:
            {
                Intent intent = new Intent(getActivity(), MyContractActivity.class);
                // The contract screen receives the user id under the String class name as its key.
                intent.putExtra(String.class.getName(), UserPreferences.getUserId());
                getActivity().startActivity(intent);
                break;
            }
            case R.id.iv_titlebar_right:
            {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onLoadMore(View v)
    {
        Intent intent = new Intent();
        // The offset is the number of photos already held; for example, 42 loaded photos request
        // from index 42, and an empty list requests from 0.
        if(!loadingMore && !refreshing)
        {
            if(photos.size() > 0)
            {
                intent.putExtra("index", photos.size());
            }
            else
            {
                intent.putExtra("index", 0);
            }
            intent.setAction("com.galvilin.INTENT_NETWORK_USER_PHOTO");
            loadingMore = true;
            intent.putExtra("user_id", UserPreferences.getUserId());
            sendWithWaitDialog(intent, null);
        }
        else
        {
            // A request is already pending, so only the indicator is stopped and nothing is sent.
            photoList.stopLoadMore();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The static MainActivity.inForeground flag follows this fragment's pause and resume.
        MainActivity.inForeground = false;
    }

    @Override
    public void onRefresh(View v)
    {
        Intent intent = new Intent();
        if(!loadingMore && !refreshing)
        {
            // Refresh always starts at offset 0 and sets refreshing so the result clears the list
            // first; user data and counts are requested again as well.
            intent.putExtra("index", 0);
            intent.setAction("com.galvilin.INTENT_NETWORK_USER_PHOTO");
            refreshing = true;
            intent.putExtra("user_id", UserPreferences.getUserId());
            sendWithWaitDialog(intent, null);
            loadUserData();
        }
        else
        {
            photoList.stopRefresh();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MainActivity.inForeground = true;
    }
}
