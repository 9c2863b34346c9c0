/*
 * Screen where the user adds text to an edited image and publishes it with the original image
 * path, the sticker list and a visibility flag. onCreate reads both file paths and the stickers
 * from the starting intent, shows the edited file and listens for com.galvilin.RESULT. The publish
 * button sends the request with a wait dialog. A matching result that reports success closes this
 * screen and the filter screen held in ImageFilterActivity.activityRef. onDestroy deletes the
 * edited file, while the original is deleted only after a successful upload with the save toggle
 * off.
 */
package com.galvilin.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.image.gestureview.ImagePreviewDialog;
import com.galvilin.R;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.PublicImage;
import com.galvilin.bean.StickerImage;
import com.galvilin.view.ImageLoaderView;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布图片的界面
 */
public class PublishImageActivity extends BattleCommonActivity implements View.OnClickListener {

	private ImageLoaderView photoView;

	private EditText contentEditText;

	 
	private ToggleButton visibleToggle;//所有好友可见

	/**
	 * Path of the edited image: it is shown here, sent with the request and deleted in onDestroy.
	 */
	private String editedImagePath;
	
	/**
	 * Path of the original image: it is deleted after a successful upload unless savePhotoToggle
	 * is checked.
	 */
	private String imagePath;
	
	private ToggleButton savePhotoToggle;

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.galvilin.RESULT".equals(action)) {
			// A missing hashcode extra reads as 0. Only results carrying this activity's own hash
			// code are handled, so replies meant for other screens are ignored.
			int hashCode = intent.getIntExtra("hashcode", 0);
			boolean result = intent.getBooleanExtra("result", false);
			if (hashCode == hashCode()) {
				if (result) {//上传成功，关闭发布界面
					Toast.makeText(this, "上传图片成功", Toast.LENGTH_LONG).show();
					if(!savePhotoToggle.isChecked()){//如果不保存图片
						//删除原图文件
						File file=new File(imagePath);
						file.delete();
					}
					// The filter screen that led here is closed too; get() may return null, which
					// is checked before finish is called.
					Activity activity = ImageFilterActivity.activityRef.get();
					if(activity!=null)
						activity.finish();
					finish();
				}
				else
					Toast.makeText(this, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_titlebar_right:
			// Sent together with a blocking wait dialog. The outcome arrives later as a
			// com.galvilin.RESULT broadcast carrying this activity's hash code.
			Intent intent=new Intent("com.galvilin.INTENT_NETWORK_IMAGE_PUBLISH");
			PublicImage publicImage =new PublicImage();
			publicImage.setImagePath(imagePath);
			publicImage.setEditedImagePath(editedImagePath);
			//添加贴图信息
			publicImage.setStickerImageList(stickerImageList);
			// stickerImageList is passed on as read in onCreate, and it is null if the starting
			// intent carried no such list.
			publicImage.setContent(contentEditText.getText().toString());
			if(visibleToggle.isChecked())
				publicImage.setOnlyFriendSticker(PublicImage.ONLY_FRIEND_STICKER_TRUE);
			else
				publicImage.setOnlyFriendSticker(PublicImage.ONLY_FRIEND_STICKER_FALSE);
			intent.putExtra(PublicImage.class.getName(), publicImage);
			sendWithWaitDialog(intent, "正在上传图片",true);
			break;
		case R.id.iv_publish_photo:
			// The preview decodes the edited file again into a new drawable instead of reusing the
			// bitmap field.
			new ImagePreviewDialog(this, v, new BitmapDrawable(editedImagePath));
			break;
		}
	}
	/**
	 * 贴图信息集合
	 */
	private ArrayList<StickerImage> stickerImageList;

	/**
	 * Decoded once in onCreate for the preview and recycled in onDestroy; decodeFile returns null
	 * when the file cannot be decoded, which is why onDestroy checks for null.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_image);
		//编辑过的图片存储路径
		editedImagePath=getIntent().getStringExtra("editedImagePath");
		//原始图片存储路径
		imagePath=getIntent().getStringExtra("imagePath");
		//获取贴图信息集合
		stickerImageList=  getIntent().getParcelableArrayListExtra(ArrayList.class.getName()+StickerImage.class.getName());
		
		//back键
		TextView backTextView = (TextView) findViewById(R.id.tv_title_left);
		backTextView.setVisibility(View.VISIBLE);
		backTextView.setOnClickListener(this);

		// Title
		TextView titleTextView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleTextView.setText("分享");
		// 发布按钮
		TextView publishTextView = (TextView) findViewById(R.id.tv_titlebar_right);
		publishTextView.setVisibility(View.VISIBLE);
		publishTextView.setText("发布");
		publishTextView.setOnClickListener(this);

		// 上传图片预览
		photoView = (ImageLoaderView) findViewById(R.id.iv_publish_photo);
		photoView.setOnClickListener(this);
		bitmap=BitmapFactory.decodeFile(editedImagePath);
		photoView.setImageBitmap(bitmap);
		photoView.invalidate();
		
		// 文字内容输入框
		contentEditText = (EditText) findViewById(R.id.et_publish_content);
		savePhotoToggle=(ToggleButton) findViewById(R.id.tb_publish_save_photo);
		visibleToggle=(ToggleButton) findViewById(R.id.tb_publish_visible);

		// From here on, RESULT broadcasts reach onBroadcast, which reads savePhotoToggle and
		// imagePath as set above.
		listenFor("com.galvilin.RESULT");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		photoView=null;
		 //回收位图
		if(bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap=null;
		// 编辑完成后的图片文件
		File file=new File(editedImagePath);
		// The edited file is deleted on every destroy, whether the upload succeeded, failed or was
		// never sent. editedImagePath is read here before it is cleared below.
		file.delete();
		imagePath=null;
		editedImagePath=null;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
