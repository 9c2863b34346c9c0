/*
 * Shows one image post with its author header, the edited picture with stickers and a paged
 * comment list, and lets the user comment, delete or report the post, delete comments and open the
 * sticker screen. Network work is requested by sending intents whose action names the operation.
 * Replies come back through onBroadcast as one shared result action that carries the original
 * action name and a hashcode, and a reply is handled only when that hashcode equals this
 * activity's hashCode(). The refreshing and loadingMore flags record which list request is
 * outstanding, so a comments reply either replaces the list or appends to it. The header is filled
 * from the image in the launching intent and filled again whenever a newer image details reply
 * arrives.
 */
package com.galvilin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.image.gestureview.ImagePreviewDialog;
import com.android.util.common.BroadcastHelper;
import com.android.util.common.DeviceUtil;
import com.android.util.common.TimeFormatter;
import com.android.util.widget.ActionSheet;
import com.android.xlistview.XListView;
import com.android.xlistview.XListViewListener;
import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.Comment;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.UserBaseInformation;
import com.galvilin.bean.UserPreferences;
import com.galvilin.view.ImageLoaderView;
import com.galvilin.view.ImageShowView;
import com.galvilin.view.ImageStickerView;
import com.galvilin.view.MessageSubmitListener;
import com.galvilin.view.MessageEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片详情界面
 */
public class ImageDetailsActivity extends BattleCommonActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, XListViewListener, MessageSubmitListener {

    /**
     * Post being shown; read from the launching intent and replaced whenever an image details
     * reply brings a non-null value.
     */
    ImageValue image;
    private XListView listView;
    private TextView commentCountView;
    CommentAdapter commentAdapter;

    private View headerView;
    private ImageShowView imageShowView;

    /**
     * Backing list shared with commentAdapter; cleared when a refresh reply arrives and appended
     * to when a load-more reply arrives.
     */
    List<Comment> commentList = new ArrayList<Comment>();

    /**
     * onRefresh and onLoadMore set a flag only when both are clear, so at most one list request is
     * outstanding; the comments reply clears whichever flag is set, checking refreshing first.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_waterfall_item);
	// Registered before the first request below is sent.
	listenFor("com.galvilin.RESULT");

	image = getIntent().getParcelableExtra(ImageValue.class.getName());

	// All view setup and the first load happen only when the launching intent carried an image.
	if (image != null) {

	    ImageView titleLeftView = (ImageView) findViewById(R.id.iv_titlebar_back);
	    titleLeftView.setVisibility(View.VISIBLE);
	    titleLeftView.setOnClickListener(this);

	    TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
	    titleView.setText("");

	    listView = (XListView) findViewById(R.id.lv_waterfall_item_comments);
	    // Pull-to-refresh starts disabled and is turned on by the first comments reply; loading
	    // more is available from the start.
	    listView.setPullRefreshEnable(false);
	    listView.setPullLoadEnable(true);
	    listView.setOnItemLongClickListener(this);
	    headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_image_details_header, null);
	    // fillHeader also looks up commentCountView, which the comment-count reply and the
	    // keyboard hiding in onMessageSubmit use later.
	    fillHeader();
	    listView.addHeaderView(headerView);
	    listView.setXListViewListener(this);

	    MessageEditView editView = (MessageEditView) findViewById(R.id.waterfall_item_message_edit_view);
	    editView.setSubmitListener(this);
	    editView.setImageEnabled(false);
	    editView.setSubmitText("");
	    commentAdapter = new CommentAdapter(this, BattleApplication.getAppContext(), commentList);
	    listView.setAdapter(commentAdapter);

	    // With commentList still empty at this point, onLoadMore would ask for the page starting
	    // at the current time.
	    listView.startLoading();
	}

    }

    /**
     * 填充头部的基本资料
     */
    private void fillHeader() {
	// 显示头像
	ImageLoaderView portraitView = (ImageLoaderView) headerView.findViewById(R.id.iv_item_home_listview_icon);
	portraitView.setOnClickListener(new OwnerAvatarClickListener(this));
	portraitView.setCornerRadius(DeviceUtil.dpToPx(25.0F));
	portraitView.displayImageIfNotNull(image.getUserBaseInfo().getHeadingurl());
	// 显示昵称
	((TextView) headerView.findViewById(R.id.tv_item_home_listview_nickname)).setText(image.getUserBaseInfo().getNickname());
	// 显示时间
	((TextView) headerView.findViewById(R.id.tv_item_home_listview_time)).setText(TimeFormatter.formatTimeAgo(image.getTime()));
	// 显示距离
	TextView locationView = (TextView) headerView.findViewById(R.id.tv_item_home_listview_location);
	// Distance is truncated to an int, shown as is below 1000, and otherwise divided by 1000 as a
	// float: 850 shows "850" and 2500 shows "2.5".
	int distance = (int) image.getDistance();
	if (distance < 1000) {
	    locationView.setText(distance + "");
	} else if (distance >= 1000) {
	    locationView.setText(distance / 1000f + "");
	}
	// 显示更多操作按钮
	ImageView flagView = (ImageView) headerView.findViewById(R.id.tv_item_home_listview_more_action);
	flagView.setOnClickListener(this);
	TextView contentView = ((TextView) headerView.findViewById(R.id.tv_item_home_listview_content));
	// 显示正文
	if (image.getContent() != null && image.getContent().length() != 0) {
	    contentView.setText(image.getContent());
	} else {
	    contentView.setVisibility(View.GONE);
	}

	// 显示图片
	imageShowView = (ImageShowView) headerView.findViewById(R.id.iv_item_home_listview_photo);
	imageShowView.setOnClickListener(this);
	// Image width is the screen width minus 16dp.
	imageShowView.setImageSize(DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(16.0F));
	imageShowView.initViews();
	// Background and tags are reset before loading because fillHeader runs again on every details
	// reply, and the previous picture and stickers must not remain.
	imageShowView.resetBackground();
	imageShowView.setBackgroundResource(R.color.app_edittext_hint_color);
	imageShowView.loadBackground(image.getEditedImage());
	imageShowView.clearTags();
	imageShowView.showStickerTexts(image.getStickerTextList());

	// contract listener
	RelativeLayout contractLayout = (RelativeLayout) headerView.findViewById(R.id.relative_item_home_listview_contract_all);
	contractLayout.setOnClickListener(new DetailsContractClickListener(this));
	// contract avatar
	LinearLayout contractAvatarLayout = (LinearLayout) headerView.findViewById(R.id.ll_item_home_listview_contract);
	// Old avatar views are cleared for the same reason; the pre-draw listener registered next
	// receives this layout and acts on it just before it is drawn.
	contractAvatarLayout.removeAllViews();
	contractAvatarLayout.getViewTreeObserver().addOnPreDrawListener(new ContractAvatarPreDrawListener(this, contractAvatarLayout));
	TextView stickButton = (TextView) headerView.findViewById(R.id.btn_item_home_listview_stick);
	stickButton.setOnClickListener(this);

	commentCountView = (TextView) headerView.findViewById(R.id.tv_home_waterfall_header_comment_count);

    }

    /**
     * Requests one page of up to 10 comments starting from time, plus the total comment count;
     * callers pass the current time for the newest page, or the time of the last loaded comment to
     * page further.
     */
    private void loadComments(long time) {
	Intent intentComments = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENTS");
	intentComments.putExtra("image_id", image.getId());
	intentComments.putExtra("start", time);
	intentComments.putExtra("pagesize", 10);
	sendHashedIntent(intentComments);

	Intent intentCommentCount = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_COUNTS");
	intentCommentCount.putExtra("image_id", image.getId());
	sendHashedIntent(intentCommentCount);
    }

    /**
     * The reply is handled in onBroadcast, which replaces image and refills the header.
     */
    private void requestImageDetails() {
	Intent intentImageDetails = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DETAILS");
	intentImageDetails.putExtra("image_id", image.getId());
	sendHashedIntent(intentImageDetails);
    }

    // 请求删除图片并关闭界面
    static void deleteImage(ImageDetailsActivity activity, String imageId) {
	// The activity finishes right after the request is broadcast, without waiting for the result
	// reply.
	Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_DELETE");
	intent.putExtra("user_id", UserPreferences.getUserId());
	intent.putExtra("image_id", imageId);
	intent.putExtra("hashcode", activity.hashCode());
	BroadcastHelper.broadcast(intent);
	activity.finish();
    }

    // 把编辑后的图片保存到图片目录
    static void saveImage(ImageDetailsActivity activity) {
	// Creates the picture directory if it is missing, then downloads the edited image to a file
	// named after the current time in milliseconds; the toast follows the downloadImage call
	// directly.
	if (!new File(DeviceUtil.getPicturePath()).exists()) {
	    new File(DeviceUtil.getPicturePath()).mkdirs();
	}
	ImageLoaderView.downloadImage(activity.image.getEditedImage(),
		DeviceUtil.getPicturePath() + "/" + System.currentTimeMillis() + ".jpg");
	Toast.makeText(activity, "图片保存到：" + DeviceUtil.getPicturePath(), Toast.LENGTH_LONG).show();
    }

    // 请求举报图片
    static void reportImage(ImageDetailsActivity activity, String imageId) {
	// The hashcode extra lets onBroadcast match the report result to this instance.
	Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_REPORT");
	intent.putExtra("user_id", UserPreferences.getUserId());
	intent.putExtra("image_id", imageId);
	intent.putExtra("hashcode", activity.hashCode());
	BroadcastHelper.broadcast(intent);
    }

    @Override
    public final void onBroadcast(Context context, final Intent intent) {
	if ("com.galvilin.RESULT".equals(intent.getAction())) {
	    // Replies without a hashcode read as 0; the action extra tells which request a reply
	    // answers.
	    int hashcode = intent.getIntExtra("hashcode", 0);
	    String action = intent.getStringExtra("action");
	    if (hashcode == this.hashCode() && action != null) {
		if ("com.galvilin.INTENT_NETWORK_IMAGE_COMMENTS".equals(action)) {
		    // A refresh reply replaces the list, so old items are cleared before the new page is
		    // added; a load-more reply keeps them and appends.
		    if (refreshing) {
			refreshing = false;
			listView.stopRefresh();
			commentList.clear();
		    } else if (loadingMore) {
			loadingMore = false;
			listView.stopLoadMore();
		    }

		    ArrayList<Comment> comments = intent
		    .getParcelableArrayListExtra(ArrayList.class.getName() + Comment.class.getName());
		    // A null list still stops the refresh or load-more indicator above, since that step
		    // runs before this check.
		    if (comments != null) {
			commentList.addAll(comments);
			commentAdapter.notifyDataSetChanged();
		    } else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		    }

		    // Enabled after any comments reply, whether or not it carried comments.
		    listView.setPullRefreshEnable(true);
		} else if ("com.galvilin.INTENT_NETWORK_IMAGE_DELETE".equals(action)) {
		    boolean success = intent.getBooleanExtra("result", false);
		    if (success) {
			Toast.makeText(this, "图片删除成功", Toast.LENGTH_SHORT).show();
		    } else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		    }
		} else if ("com.galvilin.INTENT_NETWORK_IMAGE_REPORT".equals(action)) {
		    boolean success = intent.getBooleanExtra("result", false);
		    if (success) {
			Toast.makeText(this, "已举报该图片", Toast.LENGTH_SHORT).show();
			commentAdapter.notifyDataSetChanged();
		    } else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		    }
		} else if ("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_PUBLISH".equals(action)) {
		    boolean success = intent.getBooleanExtra("result", false);
		    if (success) {

			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			// After a successful publish the comments are reloaded from the current time, and
			// setting refreshing makes that reply replace the list so the new comment is included.
			loadComments(new Date().getTime());
			refreshing = true;
		    } else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		    }
		} else if ("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_DELETE".equals(action)) {
		    boolean success = intent.getBooleanExtra("result", false);
		    if (success) {
			Toast.makeText(this, "评论删除成功", Toast.LENGTH_SHORT).show();
		    } else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		    }
		} else if ("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_COUNTS".equals(action)) {
		    // A missing count reads as -1; zero or below shows empty text, while 3 shows "3".
		    int count = intent.getIntExtra(Integer.class.getName(), -1);
		    if (count <= 0) {
			commentCountView.setText("");
		    } else {
			commentCountView.setText(count + "");
		    }
		} else if ("com.galvilin.INTENT_NETWORK_IMAGE_DETAILS".equals(action)) {
		    // A null reply keeps the current image and header.
		    ImageValue imageValue = intent.getParcelableExtra(ImageValue.class.getName());
		    if (imageValue != null) {
			image = imageValue;
			fillHeader();
		    }
		}
	    }
	}
    }

    @Override
    public final void onMessageSubmit(String messageText, int imageId) {
	// Whitespace-only text counts as empty; otherwise a Comment built from the signed-in user's
	// preferences and the current time is broadcast, and a successful publish reply reloads the
	// list.
	if (messageText != null && messageText.trim().length() != 0) {
	    Comment comment = new Comment();
	    comment.setId(2 + "");
	    comment.setContent(messageText);
	    comment.setTime(System.currentTimeMillis());
	    UserBaseInformation userBaseInformation = new UserBaseInformation(UserPreferences.getUserId(), UserPreferences.getUsername(),
	    UserPreferences.getNickname(), UserPreferences.getHeadingUrl());
	    comment.setUserBaseInfo(userBaseInformation);

	    // 发送到网络
	    Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_COMMENT_PUBLISH");
	    intent.putExtra(Comment.class.getName(), comment);
	    intent.putExtra("user_id", UserPreferences.getUserId());
	    intent.putExtra("image_id", image.getId());
	    intent.putExtra("hashcode", hashCode());
	    BroadcastHelper.broadcast(intent);
	    // commentCountView is passed only as the view to hide the keyboard from.
	    DeviceUtil.hideKeyboard(this, commentCountView);
	} else {
	    Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
	}
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {

	case R.id.iv_titlebar_back: {
	    finish();
	    break;
	}

	case R.id.tv_item_home_listview_more_action: {

	    // 判断是否是自己的消息

	    String userId = UserPreferences.getUserId();

	    // Comparing the post owner's id with the signed-in user's id chooses which listener
	    // handles the action sheet.
	    if (image.getUserBaseInfo().getUserid().equals(userId)) {
		// 自己的
		// 弹出删除action sheet
		ActionSheet.create(BattleApplication.getAppContext(), view, "", "").setListener(new ImageDetailsActionListener(this));
	    } else {
		// 弹出举报action sheet
		ActionSheet.create(BattleApplication.getAppContext(), view, "", "").setListener(new ImageDetailsReportListener(this));
	    }
	    break;
	}

	case R.id.iv_item_home_listview_photo: {
	    // 点击预览图片

	    // 保存到本地
	    ImageStickerView imageEditedView = imageShowView.getStickerView();
	    // The drawing cache renders the picture with its stickers into a bitmap, which is written
	    // to preview_image.jpg at full JPEG quality and reopened from that path for the preview
	    // dialog; each tap overwrites that file.
	    imageEditedView.setDrawingCacheEnabled(true);
	    Bitmap bitmap = imageEditedView.getDrawingCache();
	    File saveFile = new File(DeviceUtil.getPicturePath(), "preview_image.jpg");
	    try {
		OutputStream fos = new FileOutputStream(saveFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    imageEditedView.setDrawingCacheEnabled(false);
	    // 显示预览dialog
	    new ImagePreviewDialog(BattleApplication.getAppContext(), view, new BitmapDrawable(saveFile.getAbsolutePath()));
	    break;
	}

	case R.id.btn_item_home_listview_stick: {
	    // Opens ContractActivity with sticker type 1 and the current image.
	    Intent intent = new Intent(ImageDetailsActivity.this, ContractActivity.class);
	    intent.putExtra("sticker_type", 1);
	    intent.putExtra(ImageValue.class.getName(), image);
	    startActivity(intent);
	    break;
	}
	}
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
	boolean handled = false;
	// The first two list positions are not comments, so position 3 maps to comment index 1; only
	// comment rows return true.
	int positionHeader = position - 2;
	if (positionHeader >= 0 && positionHeader < commentAdapter.getCount()) {
	    final Comment comment = (Comment) commentAdapter.getItem(positionHeader);
	    // 评论只能由评论者或图片发布者删除
	    String sender = comment.getUserBaseInfo().getUserid();
	    // Only the comment's author or the post's owner gets a delete sheet; for other users the
	    // press is still consumed but no sheet appears.
	    if (sender.equals(UserPreferences.getUserId())) {
		// 自己的
		ActionSheet.create(BattleApplication.getAppContext(), listView, "").setListener(new CommentDeleteListener(this, comment, position));
	    } else if (UserPreferences.getUserId().equals(image.getUserBaseInfo().getUserid())) {
		// 图片发布者的
		ActionSheet.create(BattleApplication.getAppContext(), listView, "").setListener(new CommentDeleteListener(this, comment, position));
	    }
	    handled = true;
	}

	return handled;
    }

    @Override
    public void onLoadMore(View view) {
	// Ignored while any request is outstanding; paging continues from the time of the last
	// comment, or from now when the list is empty, and loadingMore makes the reply append.
	if (!refreshing && !loadingMore) {
	    if (commentList.size() > 0) {
		loadComments(commentList.get(commentList.size() - 1).getTime());
	    } else {
		loadComments(new Date().getTime());
	    }
	    loadingMore = true;
	}
    }

    @Override
    public void onRefresh(View view) {
	// Refreshes both the header details and the first page; refreshing makes the comments reply
	// clear the list first.
	if (!refreshing && !loadingMore) {
	    requestImageDetails();
	    loadComments(new Date().getTime());
	    refreshing = true;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Header details are requested again each time the screen resumes, including right after
	// onCreate.
	requestImageDetails();
    }
}
