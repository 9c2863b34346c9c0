/*
 * Vertical index bar of A–Z and "#". A touch maps the finger's y position to a letter. Each newly
 * entered letter is reported to the TextCommitListener, shown in an optional hint TextView and
 * highlighted when drawing. Releasing clears all of that. selectedIndex is the state shared by
 * touch handling and onDraw, where -1 means none.
 */
package com.galvilin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.util.common.CommonApplication;
import com.galvilin.R;

public class SideBar extends View {

	/**
	 * This is a public, mutable static array. Both the touch mapping and the drawing divide the
	 * height by its length, so changing it changes every slot's size.
	 */
	public static String[] LETTERS = new String[] { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z","#" };
	private TextCommitListener listener;
	private TextView hintView;
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	/**
	 * 向外公开的方法
	 * 
	 * @param onLetterChangedListener
	 */
	public final void setOnLetterChangedListener(
			TextCommitListener onLetterChangedListener) {
		this.listener = onLetterChangedListener;
	}

	/**
	 * 重写这个方法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 触摸点y坐标占view高度的比例乘以字母总数，得到当前触摸的字母下标
		int action = event.getAction();
		float y = event.getY();
		int oldChoose = selectedIndex;
		TextCommitListener listener = this.listener;
		// With 27 letters and height 540, y = 100 gives 100/540*27 = 5.0, index 5, "F". Values of
		// y at or past the height, or a full slot above the top, give indexes that fail the range
		// check below.
		final int index = (int) (y / getHeight() * LETTERS.length);
		switch (action) {
		// Releasing or a cancelled touch clears the highlight and hides the hint; no letter is
		// reported then.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// While touching, the transparent drawable is shown; release swaps in an empty
			// ColorDrawable.
			setBackgroundDrawable(new ColorDrawable());
			selectedIndex = -1;
			invalidate();
			if (hintView != null) {
				hintView.setVisibility(View.GONE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.bg_transparent);
			// Only a change of slot is reported, so moving within one letter does not call the
			// listener again. After a release the index is -1, so the next touch always reports.
			if (oldChoose != index) {
				if (index >= 0 && index < LETTERS.length) {
					if (listener != null) {// 回调
						listener.onTextCommit(LETTERS[index]);
					}
					if (hintView != null) {
						hintView.setText(LETTERS[index]);
						hintView.setVisibility(View.VISIBLE);
					}
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		}
		// True for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 重写这个方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// This is integer division. Height 550 gives slots of 20 pixels, and the 10 leftover
		// pixels stay blank at the bottom.
		int singleHeight = height / LETTERS.length;// 获取每一个字母的高度

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// 12 units scaled by the app's scaledDensity, so the letters follow the user's font
			// size setting.
			paint.setTextSize(Math.round(12 * CommonApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity));
			// 选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i. With 20-pixel slots, i = 2 draws at y =
			// 60.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// The paint is reset after every letter so the selected letter's color and fake bold
			// do not carry over. All other properties are set again at the loop start.
			paint.reset();// 重置画笔
		}

	}

}
