/*
 * A screen for editing a photo's stickers and texts and uploading the result. onCreate reads the
 * ImageValue from the launching intent, wires the message editor, the image view and the sticker
 * controller, and requests the sticker list. Replies come back as "com.galvilin.RESULT"
 * broadcasts, which onBroadcast matches by this activity's hash code. "完成" snapshots the sticker
 * view into a JPEG through saveBitmap and sends the upload. A successful upload sends a
 * conversation message and finishes. The drag callbacks shift the title-and-image layout's top
 * margin so the dragged item stays on screen, and onHide resets that margin to 0.
 */
package com.galvilin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.ConversationMessage;
import com.galvilin.bean.ImageValue;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.Sticker;
import com.galvilin.view.ContractPopupWindow;
import com.galvilin.view.ImageShowView;
import com.galvilin.view.ImageStickerView;
import com.galvilin.view.MessageEditView;
import com.galvilin.view.OnHideListener;
import com.galvilin.view.OnTagDragListener;
import com.galvilin.view.PageSelectCallback;
import com.galvilin.view.StickControllLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContractActivity extends BattleCommonActivity implements View.OnClickListener, OnHideListener, OnTagDragListener, PageSelectCallback {
	/**
	 * Stays null when the intent carries no image; onCreate then returns before any view is wired,
	 * and the other view fields stay null.
	 */
	ImageValue		imageValue	= null;
	LinearLayout	titleAndImageLayout;
	MessageEditView	messageEditView;
	ImageShowView	imageShowView;
	ImageStickerView stickerView;
	StickControllLayout stickControllLayout;
	/**
	 * Read at construction, again in onCreate, and again in onDragTouch if it is still 0.
	 */
	int				screenHeight	= DeviceUtil.getScreenHeight();
	/**
	 * Held in a field so onDestroy removes the same instance that onCreate registered.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener	layoutListener	= new ContractLayoutListener(this);
	/**
	 * Lowest allowed top margin: screenHeight minus image height minus 45dp. With a 1920px screen,
	 * a 1900px image and 45dp = 135px it is -115. Only when it is negative do the touch handler
	 * and the downward drag shift the layout.
	 */
	int				bottomLimit		= 1;
	/**
	 * Set only by onImageLayoutReady, and gates the upload on "完成".
	 */
	boolean			imageEdited		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);

		imageValue = this.getIntent().getParcelableExtra(
				ImageValue.class.getName());

		if (null == imageValue) {
			return;
		}

		// Registers for the result broadcasts handled in onBroadcast, before any request below is
		// sent.
		listenFor(new String[] { "com.galvilin.RESULT" });
		TextView leftTV = (TextView) this.findViewById(R.id.tv_title_left);
		leftTV.setVisibility(View.VISIBLE);
		leftTV.setOnClickListener(this);

		TextView title = (TextView) this.findViewById(R.id.tv_titlebar_title);
		title.setText("承包");

		TextView rightTV = (TextView) this
				.findViewById(R.id.tv_titlebar_right);
		rightTV.setText("完成");
		rightTV.setOnClickListener(this);
		rightTV.setVisibility(View.VISIBLE);
		
		titleAndImageLayout = (LinearLayout) this.findViewById(R.id.layout_title_and_showimage);
		messageEditView = (MessageEditView) this.findViewById(R.id.sticker_controll_messageeditview);
		messageEditView.setSubmitText("完成");
		messageEditView.setImageEnabled(false);
		screenHeight = DeviceUtil.getScreenHeight();
		// Removed again in onDestroy.
		messageEditView.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);

		imageShowView = (ImageShowView) this
				.findViewById(R.id.sticker_showimageview);
		imageShowView.setMessageEditView(messageEditView);
		// The view is put in edit mode and initialized before the saved sticker texts and the
		// original image are loaded into it.
		imageShowView.setMode(ImageShowView.MODE_EDIT);
		imageShowView.initViews();
		imageShowView.showStickerTexts(imageValue.getStickerTextList());
		imageShowView.loadBackground(imageValue.getOriginalImage());
		imageShowView.setStickerListener(this);
		imageShowView.setStateListener(this);

		// The sticker view receives the sticker selections and filter callbacks from the
		// controller below, and is what "完成" snapshots.
		stickerView = imageShowView.getStickerView();
		titleAndImageLayout.getViewTreeObserver().addOnPreDrawListener(
				new ContractPreDrawListener(this));
		stickControllLayout = (StickControllLayout) this
				.findViewById(R.id.sticker_controll_layout);

		stickControllLayout.setMode(1);
		stickControllLayout.setBackgroundBitmap(BattleApplication
				.getBackgroundBitmap());
		stickControllLayout.init(this);
		stickControllLayout
				.setOnStickerSelectedListener(stickerView);
		stickControllLayout
				.setFilterCallback(stickerView);
		// Page changes arrive in onPageSelect.
		stickControllLayout.setOnPageChangeListener(this);

		// The reply arrives as a "com.galvilin.RESULT" broadcast carrying this activity's hash code,
		// and onBroadcast feeds it to stickControllLayout.
		this.sendHashedIntent(new Intent("com.galvilin.INTENT_NETWORK_STICKER_LIST"));
		
		(ImageLoader.getInstance()).loadImage(imageValue.getEditedImage(),
				new ImageLoadListener(this));
	}

	@Override
	protected void onDestroy() {
		// May be null when onCreate returned early for a missing image.
		if (messageEditView != null) {
			messageEditView.getViewTreeObserver().removeGlobalOnLayoutListener(
					layoutListener);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down is consumed, so the exit prompt shows once per press. Other keys, and
		// Back on a screen opened without an image, go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& imageShowView != null) {
			confirmExit(imageShowView);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left: 
			// Hides the keyboard before the exit prompt is anchored on the title view.
			DeviceUtil.hideKeyboard(this, stickerView);
			confirmExit(v);
			break;
		case R.id.tv_titlebar_right:
			// Nothing happens on "完成" until the image is laid out with its saved stickers.
			if (imageEdited) {
				// Clears the selection before the drawing cache is taken, so the snapshot has no
				// item selected.
				stickerView.setSelectedItem(null);
				stickerView.setDrawingCacheEnabled(true);
				String editedImage = saveBitmap(stickerView.getDrawingCache(), "editedImage.jpg");
				// The cache is enabled only for the snapshot; editedImage may be null when
				// saveBitmap gets no bitmap or fails to close the file.
				stickerView.setDrawingCacheEnabled(false);
				
				// Bundles the photo id, the saved file path, the sticker images and the sticker
				// texts for the upload request.
				PublicImage publicImage = new PublicImage();
				publicImage.setPhotoId(imageValue.getId());
				publicImage.setEditedImagePath(editedImage);
				publicImage.setStickerImageList(stickerView.getStickerImages());
				publicImage.setStickerTextList(imageShowView.getStickerTexts());
				
				Intent intent = new Intent("com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT");
				intent.putExtra(PublicImage.class.getName(), publicImage);
				// The outcome returns through onBroadcast as a RESULT with action
				// INTENT_NETWORK_IMAGE_CONTRACT.
				sendWithWaitDialog(intent, "正在上传图片", true);
			}
			break;
		}
	}
	
	private void confirmExit(View v) {
		// The popup is anchored at v, and FinishCallbackAdapter is passed as its callback.
		new ContractPopupWindow(this, v, "确定要退出图片编辑么", new FinishCallbackAdapter(this));
	}
	
	@Override
	public void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		
		String action = intent.getAction();
		if ("com.galvilin.RESULT".equals(action)) {
			// A missing hash reads as 0; replies carrying another activity's hash, or no action,
			// are ignored.
			int hash = intent.getIntExtra("hashcode", 0);
			String brodcastaction = intent.getStringExtra("action");
			if (hash != this.hashCode() || null == brodcastaction) {
				return;
			}
			if ("com.galvilin.INTENT_NETWORK_STICKER_LIST".equals(brodcastaction)) {
				// The extra key is the ArrayList class name directly followed by the Sticker class
				// name.
				ArrayList<Sticker> stickers = intent.getParcelableArrayListExtra( ArrayList.class.getName() + Sticker.class.getName());
				if (null != stickers) {
					stickControllLayout.addStickers(stickers);
				}
			}
			if ("com.galvilin.INTENT_NETWORK_IMAGE_CONTRACT".equals(brodcastaction)) {
				String url = intent.getStringExtra("result");
				// A non-null "result" URL means the upload succeeded; null shows the failure toast
				// and keeps the screen open.
				if (null != url) {
					Toast.makeText(this, "修改图片成功", Toast.LENGTH_LONG).show();
					// The message uses the image owner's user info, the text "stickPhoto" and the
					// photo-contract type, and is sent with the photo id and URL before the screen
					// closes.
					ConversationMessage message = new ConversationMessage(
							imageValue.getUserBaseInfo(), "stickPhoto",
							0, ConversationMessage.MESSAGE_TYPE_PHOTO_CONTRACT);
					Intent sendIntent = new Intent("com.galvilin.INTENT_NETWORK_SEND_MESSAGE");
					sendIntent.putExtra(ConversationMessage.class.getName(), message);
					sendIntent.putExtra("photoid", imageValue.getId());
					sendIntent.putExtra("url", url);
					sendHashedIntent(sendIntent);
					finish();
				} else {
					Toast.makeText(this, "修改图片失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG named filename in the picture directory, replacing
	 * any existing file. It returns the absolute path, or null for a null bitmap or a failed
	 * close. Errors from creating or writing the file are only printed, and the path is still
	 * returned.
	 */
	private static String saveBitmap(Bitmap bitmap, String filename) {
		String path = null;

		if (null != bitmap) {
			String sdcardPath = DeviceUtil.getPicturePath();

			File file = new File(sdcardPath);
			if (!file.exists()) {
				// mkdir creates only the last directory level.
				file.mkdir();
			}

			file = new File(sdcardPath + File.separator + filename);
			if (file.exists()) {
				file.delete();
			}

			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != fileOutputStream) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						// a failed close yields no path
						return null;
					}
				}
			}
			path = file.getAbsolutePath();

		}

		return path;
	}
	
	/* 拖动时移动标题和图片区域，使被拖动的视图保持可见 */
	@Override
	public void onDragVertical(View dragView, int dis) {
		// viewTop is the dragged view's top plus the layout's current top plus 45dp, so it can be
		// compared with screenHeight.
		int topMargin = this.titleAndImageLayout.getTop();
		this.bottomLimit = screenHeight
				- imageShowView.getHeight() 
				- DeviceUtil.dpToPx(45.0F);
		int viewHeight = dragView.getHeight();
		int viewTop = DeviceUtil.dpToPx(45.0F) + topMargin + dragView.getTop();

		// Dragging down with the view's bottom within 40dp of the screen bottom moves the layout
		// up by dis, clamped to bottomLimit + 1. From a margin of -50 with bottomLimit -115: dis
		// 30 gives -80, and dis 80 gives -130, which is clamped to -114.
		if (dis > 0 && (viewTop + viewHeight > screenHeight - DeviceUtil.dpToPx(40.0F))) {
			if (bottomLimit < 0) {
				topMargin = topMargin - dis;

				if (topMargin < bottomLimit) {
					topMargin = bottomLimit + 1;
				}
			}
			// Fresh MATCH_PARENT params are built each time, with only the top margin set.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = topMargin;
			this.titleAndImageLayout.setLayoutParams(params);
		} else if (dis < 0
				&& (viewTop + viewHeight < topMargin - bottomLimit + DeviceUtil.dpToPx(85.0F))) {
			// Dragging up: a negative margin is raised by dis up to 0, and any other margin is reset
			// to 0.
			topMargin = topMargin < 0 ? Math.min(0, topMargin - dis) : 0;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = topMargin;
			this.titleAndImageLayout.setLayoutParams(params);
		}
	}

	View dragView;
	MotionEvent dragEvent;
	@Override
	public void onDragTouch(View dragView, MotionEvent event) {
		// Kept until onHide clears them.
		this.dragView = dragView;
		this.dragEvent = event;
		
		if (screenHeight == 0) {
			screenHeight = DeviceUtil.getScreenHeight();
		}

		int topMargin = this.titleAndImageLayout.getTop();
		this.bottomLimit = screenHeight
				- imageShowView.getHeight() 
				- DeviceUtil.dpToPx(45.0F);
		
		// Uses the touch point's y inside the view rather than the view's top, so the finger
		// position drives the scroll.
		int viewTop = (int)(DeviceUtil.dpToPx(45.0F) + topMargin + event.getY());
		// A touch below screenHeight minus 40dp moves the layout up by the overshoot, clamped at
		// bottomLimit. With a 1920px screen and 40dp = 120px the threshold is 1800, so viewTop
		// 1850 takes a margin of 0 to -50.
		if (bottomLimit < 0 && viewTop > screenHeight - DeviceUtil.dpToPx(40.0F)) {
			topMargin = topMargin + (screenHeight - DeviceUtil.dpToPx(40.0F) - viewTop);

			if (topMargin < bottomLimit) {
				topMargin = bottomLimit;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = topMargin;
			this.titleAndImageLayout.setLayoutParams(params);
		} else if (bottomLimit < 0
				&& viewTop < 0 + DeviceUtil.dpToPx(40.0F)) {
			topMargin = topMargin + (DeviceUtil.dpToPx(40.0F) - viewTop);
			topMargin = topMargin > 0 ? 0 : topMargin;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = topMargin;
			this.titleAndImageLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * The image is laid out with its saved stickers, so from now on "完成" uploads what it shows.
	 */
	void onImageLayoutReady() {
		imageEdited = true;
	}

	@Override
	public void onHide() {
		// Puts the layout back at margin 0 and drops the stored drag state.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = 0;
		this.titleAndImageLayout.setLayoutParams(params);
		
		dragView = null;
		dragEvent = null;
	}
	
	@Override
	public void onPageSelect(int pageIndex) {
		// The message editor is hidden on any page change; page 0 selects edit mode 0, page 1
		// selects mode 1 and clears the selection, and other indices only hide the editor.
		messageEditView.setVisibility(View.GONE);
		if (pageIndex == 0) {
			stickerView.setEditMode(0);
		} else if (pageIndex == 1) {
			stickerView.setEditMode(1);
			stickerView.setSelectedItem(null);
		}
	}
}
