/*
 * Bottom panel of tabs over a ViewPager, used for picking stickers, filters or tags. The caller
 * sets mode and the background bitmap, then calls init. init builds the page list by mode, sizes
 * the tab cursor and attaches the pager. setOnStickerSelectedListener and addStickers need init
 * first, since they use the sticker panel it creates. addStickers fills that panel's grid and lays
 * it out in two rows of columns. The cursor and page fields are package-visible next to the
 * StickerPageChangeListener that init creates with this layout.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.common.DeviceUtil;
import com.galvilin.R;
import com.galvilin.bean.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickControllLayout extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private ViewPager viewPager;
	private List<View> pageViews = new ArrayList<View>();
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Index of the current page; init sets it to 0.
	 */
	int selectedPage;
	/**
	 * Mode 0 puts a filter page before the sticker panel, and 1, the default, puts a text hint
	 * page after it. Any other value gives only the sticker panel. The mode is read only by init,
	 * so set it before.
	 */
	int mode = 1;
	private StickerImagePanel imagePanel;
	private ImageFilterView filterView;
	private Bitmap backgroundBitmap;
	PageSelectCallback pageChangeListener;
	ImageView cursorView;
	int stickerWidth;
	int pageOffset;

	public StickControllLayout(Context context) {
		super(context);
		this.context = context;
	}

	public StickControllLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public StickControllLayout(Context context, ImageStickerView imageStickerView) {
		super(context);
		this.context = context;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_sticker_controll,
				this, true);
		onFinishInflate();
		cursorView = (ImageView) findViewById(R.id.iv_sticker_cursor);
		RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursorView
				.getLayoutParams();
		// The cursor is one sixth of the screen wide and starts one sixth in. On a 1080-pixel
		// screen both width and margin are 180.
		cursorParams.width = DeviceUtil.getScreenWidth() / 6;
		cursorParams.leftMargin = DeviceUtil.getScreenWidth() / 6;
		cursorView.setLayoutParams(cursorParams);
		TextView firstTab = (TextView) findViewById(R.id.tv_sticker_filter);
		TextView secondTab = (TextView) findViewById(R.id.tv_sticker_image);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		if (mode == 0) {
			// The filter page is built from backgroundBitmap, so in mode 0 setBackgroundBitmap
			// must come before init.
			filterView = new ImageFilterView(this.context, backgroundBitmap);
			pageViews.add(filterView);
			firstTab.setText("滤镜");
			secondTab.setText("贴纸");
		}

		imagePanel = new StickerImagePanel(this.context);
		pageViews.add(imagePanel);
		if (mode == 1) {
			// Mode 1 adds a plain centered text page whose hint tells the user to tap the image to
			// add a tag.
			TextView textStickerPanel = new TextView(this.context);
			ViewGroup.LayoutParams textStickerParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			textStickerPanel.setLayoutParams(textStickerParams);
			textStickerPanel.setGravity(Gravity.CENTER);
			textStickerPanel.setTextColor(Color.BLACK);
			textStickerPanel.setTextSize(15);
			textStickerPanel.setText("点击图片处即可添加标签");
			pageViews.add(textStickerPanel);
			// Tab labels follow pager order: sticker panel first, tag hint second.
			secondTab.setText("标签");
			firstTab.setText("贴纸");
		}

		Matrix matrix = new Matrix();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The drawable is decoded only to read its width for the cursor offset.
		stickerWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.sticker_selected).getWidth();
		// Each page gets an equal share of the screen, and the offset centers a stickerWidth-wide
		// image in the first share. With 1080 pixels, 2 pages and width 200, the result is (1080 −
		// 400) / 4 = 170.
		pageOffset = (metrics.widthPixels - pageViews.size() * stickerWidth)
				/ (pageViews.size() * 2);
		matrix.setTranslate(pageOffset, 0);
		cursorView.setImageMatrix(matrix);
		selectedPage = 0;

		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.vp_sticker);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new StickerPageChangeListener(this));
	}

	public final void setBackgroundBitmap(Bitmap bitmap) {
		this.backgroundBitmap = bitmap;
	}

	/**
	 * Needs init first, which creates imagePanel.
	 */
	public final void setOnStickerSelectedListener(StickerCallback listener) {
		imagePanel.listener = listener;
	}

	public final void setOnPageChangeListener(PageSelectCallback listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Only mode 0 creates a filter view; in other modes the listener is dropped.
	 */
	public final void setFilterCallback(OnFilterAppliedListener listener) {
		if (filterView != null) {
			filterView.filterListener = listener;
		}
	}

	/**
	 * Appends the given stickers to those the panel already has; null adds none. It then rebuilds
	 * the grid from the whole list.
	 */
	public final void addStickers(List<Sticker> remoteStickers) {
		StickerImagePanel panel = this.imagePanel;
		if (remoteStickers != null) {
			for (Sticker sticker : remoteStickers) {
				panel.stickers.add(sticker);
			}
		}
		int width = DeviceUtil.getScreenWidth() / 4;
		int columns = 0;
		// Two stickers per column, rounded up, with at least four columns: 7 stickers give 4
		// columns and 11 give 6.
		if (panel.stickers.size() % 2 == 0) {
			columns = panel.stickers.size() / 2;
		} else {
			columns = panel.stickers.size() / 2 + 1;
		}
		if (columns < 4) {
			columns = 4;
		}
		// Item height is half the grid's current height minus twice 5 dp. It depends on the grid
		// already being laid out, since its height is 0 before that.
		int itemHeight = panel.gridView.getHeight() / 2
				- 2 * DeviceUtil.dpToPx(5.0F);
		panel.gridView.setNumColumns(columns);
		panel.gridView.setColumnWidth(width);
		ViewGroup.LayoutParams gridViewParams = panel.gridView.getLayoutParams();
		// The grid is as wide as all its columns at a quarter screen each, so it can be wider than
		// the screen: 6 columns on 1080 pixels make 1620.
		gridViewParams.width = columns * width;
		panel.gridView.setLayoutParams(gridViewParams);
		panel.gridView.setAdapter(new StickerGridAdapter(panel, panel.context,
				panel.stickers, itemHeight));
		panel.gridView.setOnItemClickListener(new StickerItemClickListener(
				panel));
	}

	@Override
	public void onClick(View view) {
		// Tabs pick pages by position only. The second tab opens page 1 and the first tab page 0,
		// whatever the mode put there.
		switch (view.getId()) {
		case R.id.tv_sticker_image:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_sticker_filter:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

}
