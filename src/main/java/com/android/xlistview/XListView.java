/*
 * Extends ListView with a header that grows as the user pulls down at the top and a footer whose
 * bottom margin grows as the user pulls up at the bottom. onTouchEvent divides each move by
 * OFFSET_RADIO and applies it to the header height or the footer margin, updating the hint state.
 * On release, a header pulled past headerHeight starts a refresh, and a footer pulled past
 * footerPullHeight starts a load. refreshing and loading block a second start until stopRefresh or
 * stopLoadMore clears them.
 */
package com.android.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.resources.DrawableIds;
import com.android.resources.LayoutIds;
import com.android.resources.StringIds;
import com.android.util.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header and a load-more footer (pull up past the last row, or
 * tap the footer). The listener gets the list itself; the caller ends each load with stopRefresh
 * or stopLoadMore.
 */
public class XListView extends ListView {

	/** 手指移动距离与头尾拉出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Hint states shared by the header and footer: idle, ready to start on release, and running.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private XListViewListener listener;
	/**
	 * -1 marks that no gesture is tracked; the next event then seeds it.
	 */
	private float lastY = -1;

	private final View headerView;
	private final View headerContent;
	private final ImageView headerArrow;
	private final View headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	/** 头部内容高度：拉出超过它松开即刷新 */
	private final int headerHeight;
	private boolean pullRefreshEnable = true;
	private boolean refreshing = false;

	private final View footerView;
	private final View footerContent;
	private final View footerProgress;
	private final TextView footerHint;
	/** 上拉超过它松开即加载更多 */
	private final int footerPullHeight;
	boolean pullLoadEnable = false;
	boolean loading = false;
	private boolean footerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// - 下拉刷新头部
		// The list measures a header of height 0 at full size, so the header stands in a frame
		// that measures it exactly: its height is what shows of the pull.
		headerView = inflater.inflate(LayoutIds.xlistview_header, null);
		LinearLayout headerFrame = new LinearLayout(context);
		// Starting at height 0 keeps the header hidden until it is pulled.
		headerFrame.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		// Taken from the layout params, so it works as a threshold only when the layout gives the
		// content a fixed height.
		headerHeight = headerContent.getLayoutParams().height;
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerArrow.setImageResource(DrawableIds.xlistview_arrow);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		setHeaderState(STATE_NORMAL);
		addHeaderView(headerFrame);

		// - 加载更多尾部，在 setAdapter 时加在最后
		footerView = inflater.inflate(LayoutIds.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// 50 dp in pixels.
		footerPullHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		footerContent.setOnClickListener(new FooterClickListener(this));
		setFooterState(STATE_NORMAL);
		// The footer content stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, on the first setAdapter, so it follows any footers the caller
		// added before then.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// INVISIBLE hides the content while keeping its layout size.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starts a load-more from code, as if the footer had been tapped.
	 */
	public void startLoading() {
		// Checks neither loading nor pullLoadEnable; the footer tap listener and the touch handler
		// check those before calling.
		loading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			// Collapses the header and stamps the update time as hours and minutes.
			setVisibleHeight(0);
			headerTime.setText(getContext().getString(StringIds.xlistview_header_last_time)
					+ new SimpleDateFormat("HH:mm").format(new Date()));
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event that arrives with no tracked gesture seeds lastY, so its delta is zero.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header is pulled only at the top of the list; once it shows, it keeps resizing
			// even on upward moves, so the user can push it back.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// - 下拉头部
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
				// Example: a 180-pixel drag adds 100 pixels to the header; past headerHeight the
				// hint switches to ready.
				setHeaderState(getVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned at its top while the header grows.
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// - 上拉尾部
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
				// Dragging up grows the footer margin: at a ratio of 1.8, a 90-pixel drag adds 50
				// pixels.
				setFooterState(getFooterMargin() > footerPullHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			lastY = -1;
			if (getVisibleHeight() > 0) {
				// Released past the threshold, the header stays at its full content height while
				// the listener refreshes.
				if (getVisibleHeight() > headerHeight && pullRefreshEnable && !refreshing) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					setVisibleHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh(this);
					}
				} else if (!refreshing) {
					// Released short of the threshold, the header collapses; during a running
					// refresh it is left as it is.
					setVisibleHeight(0);
				}
			}
			if (getFooterMargin() > 0) {
				// Decided before the margin is reset, because after setFooterMargin(0) the
				// threshold test would always fail.
				boolean load = getFooterMargin() > footerPullHeight && pullLoadEnable && !loading;
				setFooterMargin(0);
				if (load) {
					startLoading();
				}
			}
			break;
		}
		// The ListView still sees every event, so normal scrolling continues alongside the pulls.
		return super.onTouchEvent(ev);
	}

	/**
	 * How much of the header shows is its layout height; 0 means fully hidden.
	 */
	private int getVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		// Negative heights are clamped to 0, so pushing up past the top just hides the header.
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		// Clamped to 0 in the same way as the header height.
		params.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// In the ready state the arrow turns half a circle.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(state == STATE_LOADING ? StringIds.xlistview_header_hint_loading
				: state == STATE_READY ? StringIds.xlistview_header_hint_ready : StringIds.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The loading state leaves the normal text set, but the hint is hidden then.
		footerHint.setText(state == STATE_READY ? StringIds.xlistview_footer_hint_ready : StringIds.xlistview_footer_hint_normal);
	}
}
