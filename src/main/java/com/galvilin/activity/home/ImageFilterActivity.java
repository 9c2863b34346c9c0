/*
 * Lets the user add stickers and filters to a photo whose file path comes from the launching
 * intent, then saves two JPEGs and passes both paths and the sticker positions to
 * PublishImageActivity. The first is the sticker view's bitmap and the second is its rendered
 * drawing cache. The sticker view taken from ImageShowView is wired to StickControllLayout as both
 * selection and filter target, and page changes in that layout switch the sticker view's edit
 * mode. The sticker list is requested by broadcast and handed to the control layout when a reply
 * carrying this activity's hashcode arrives. Leaving by the back key or the left title button
 * deletes the source file.
 */
package com.galvilin.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.common.DeviceUtil;
import com.android.util.common.BroadcastHelper;
import com.galvilin.R;
import com.galvilin.activity.BattleApplication;
import com.galvilin.activity.BattleCommonActivity;
import com.galvilin.bean.Sticker;
import com.galvilin.bean.StickerImage;
import com.galvilin.view.ImageShowView;
import com.galvilin.view.ImageStickerView;
import com.galvilin.view.PageSelectCallback;
import com.galvilin.view.StickControllLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 添加贴图界面
 *
 */
public class ImageFilterActivity extends BattleCommonActivity implements View.OnClickListener, PageSelectCallback {

    private StickControllLayout sticker_controll_layout;
    private ImageStickerView sticker_imageview;
    private ImageShowView sticker_showimageview;

    private String imagePath = null;
    /**
     * Static weak reference to the current instance, set in onCreate, so it can be reached
     * statically without keeping the activity from being collected.
     */
    public static WeakReference<Activity> activityRef = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_contract);
	imagePath = getIntent().getStringExtra(String.class.getName());
	// Without a path the activity only shows its layout: no listener, title setup or sticker
	// request.
	if (imagePath == null)
	    return;
	activityRef = new WeakReference<Activity>(this);
	listenFor("com.galvilin.RESULT");
	// 设置标题部分
	TextView leftButton = (TextView) findViewById(R.id.tv_title_left);
	leftButton.setVisibility(View.VISIBLE);
	leftButton.setOnClickListener(this);
	TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
	titleView.setText("");
	TextView rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
	rightButton.setText("");
	rightButton.setOnClickListener(this);
	rightButton.setVisibility(View.VISIBLE);

	// 读入并显示图片
	Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

	sticker_showimageview = (ImageShowView) findViewById(R.id.sticker_showimageview);
	sticker_showimageview.setMode(ImageShowView.MODE_VIEW);
	sticker_showimageview.hideBackground();
	sticker_showimageview.initViews();
	sticker_showimageview.loadBackground("file://" + imagePath);
	sticker_imageview = sticker_showimageview.getStickerView();

	sticker_controll_layout = (StickControllLayout) findViewById(R.id.sticker_controll_layout);
	sticker_controll_layout.setMode(0);
	sticker_controll_layout.setBackgroundBitmap(bitmap);
	sticker_controll_layout.init(BattleApplication.getAppContext());
	// Choices made in the control layout apply directly to sticker_imageview, which acts as both
	// the selection and the filter callback.
	sticker_controll_layout.setOnStickerSelectedListener(sticker_imageview);
	sticker_controll_layout.setFilterCallback(sticker_imageview);
	sticker_controll_layout.setOnPageChangeListener(this);

	// 请求贴纸列表
	Intent intent = new Intent("com.galvilin.INTENT_NETWORK_STICKER_LIST");
	intent.putExtra("hashcode", hashCode());
	BroadcastHelper.broadcast(intent);
    }

    @Override
    public final void onBroadcast(Context context, Intent intent) {
	super.onBroadcast(context, intent);
	if ("com.galvilin.RESULT".equals(intent.getAction())) {
	    int hashcode = intent.getIntExtra("hashcode", 0);
	    String inAction = intent.getStringExtra("action");
	    if (hashcode == this.hashCode() && inAction != null) {
		// Replies for other actions are ignored here after the superclass has seen them.
		if ("com.galvilin.INTENT_NETWORK_STICKER_LIST".equals(inAction)) {
		    @SuppressWarnings("unchecked")
		    ArrayList<Sticker> stickers = intent.getParcelableArrayListExtra(ArrayList.class.getName() + Sticker.class.getName());
		    if (stickers != null) {
			// 把获取到的贴纸传给StickControllLayout
			sticker_controll_layout.addStickers(stickers);
		    }
		}
	    }
	}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

	// Deletes the source image on back key down; the event still goes to the superclass, which
	// carries out the back press.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && imagePath != null) {
	    // 明确删除图片
	    File file = new File(imagePath);
	    file.delete();
	}

	return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_title_left: {
	    DeviceUtil.hideKeyboard(getApplicationContext(), sticker_imageview);
	    // 明确删除图片
	    File file = new File(imagePath);
	    file.delete();
	    break;
	}
	case R.id.tv_titlebar_right: {
	    // 传给发送界面
	    String originImage = saveBitmapToFile(sticker_imageview.getBitmap(), System.currentTimeMillis() + ".jpg");
	    // The selection is cleared just before the capture, so the rendered image is taken with no
	    // item selected.
	    sticker_imageview.setSelectedItem(null);
	    sticker_imageview.setDrawingCacheEnabled(true);
	    String editedImage = saveBitmapToFile(sticker_imageview.getDrawingCache(), "editedImage.jpg");
	    sticker_imageview.setDrawingCacheEnabled(false);
	    // If either save returned null, a toast is shown and the activity finishes; on success
	    // PublishImageActivity starts and the finish() after the switch closes this screen.
	    if (editedImage != null && originImage != null && imagePath != null) {
		Intent intent = new Intent(ImageFilterActivity.this, PublishImageActivity.class);
		intent.putExtra("editedImagePath", editedImage);
		intent.putExtra("imagePath", originImage);
		// 贴文字坐标位置
		ArrayList<StickerImage> stickerImages = sticker_showimageview.getStickerImages();
		intent.putParcelableArrayListExtra(ArrayList.class.getName() + StickerImage.class.getName(), stickerImages);
		startActivity(intent);
	    } else {
		Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		finish();
	    }
	    break;
	}
	// Other ids return early so the activity stays open.
	default:
	    return;
	}
	finish();
    }

    /**
     * Returns the absolute path of the written JPEG, or null when the bitmap is null or when
     * creating, writing or closing the file throws; an existing file with the same name is deleted
     * first so it is replaced.
     */
    private static String saveBitmapToFile(Bitmap bitmap, String filename) {
	String filePath = null;
	if (bitmap != null) {
	    String picPath = DeviceUtil.getPicturePath();
	    File folder = new File(picPath);
	    if (!folder.exists()) {
		folder.mkdir();
	    }
	    File imageFile = new File(picPath + File.separator + filename);
	    if (imageFile.exists()) {
		imageFile.delete();
	    }
	    try {
		imageFile.createNewFile();
	    } catch (IOException e) {
		e.printStackTrace();
		return null;
	    }
	    FileOutputStream fos = null;
	    try {
		fos = new FileOutputStream(imageFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    } catch (Exception e) {
		e.printStackTrace();
		return null;
	    } finally {
		try {
		    if (fos != null) {
			fos.close();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		    return null;
		}
	    }
	    filePath = imageFile.getAbsolutePath();
	}
	return filePath;
    }

    @Override
    public final void onPageSelect(int position) {
	// Page 0 sets edit mode 1 and page 1 sets edit mode 0; other pages leave the mode unchanged.
	if (position == 0) {
	    sticker_imageview.setEditMode(1);
	} else if (position == 1) {
	    sticker_imageview.setEditMode(0);
	}
    }

}
