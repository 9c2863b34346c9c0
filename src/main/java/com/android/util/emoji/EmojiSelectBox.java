/*
 * Builds the emoji picker inside a given root view. Emojis are grouped into pages of 20 plus a
 * delete key, each page becomes a grid, a blank page is added at both ends, and a row of page dots
 * is created. The build steps must run in order, because the grids need `pages` and the dots need
 * `pageViews`. A click on a grid cell either deletes text before the cursor in the editor given to
 * `setEditor`, or inserts an image span for the emoji at the cursor; EmojiPageChangeListener keeps
 * `currentPage` and the dots in step.
 */
package com.android.util.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 表情集合
 *
 */
public class EmojiSelectBox implements AdapterView.OnItemClickListener {
	private Context context;
	private View rootView;    
	private LayoutInflater inflater;

	private EmojiEditTarget editor;
	ViewPager viewPager;
	private LinearLayout indexLayout;
	private ArrayList<View> pageViews;
	/**
	 * There is one dot per entry in `pageViews`, and the dots for the two blank end pages are
	 * hidden.
	 */
	ArrayList<ImageView> indexImages;
	private List<EmojiGridAdapter> gridAdapters;	
	
	/**
	 * Each page also gets the delete key, so a grid shows pageSize + 1 cells.
	 */
	private int pageSize = 20;	// Emojis in each page.
	private List<EmojiItem> emojis = new ArrayList<EmojiItem>();
	public List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();	
	/**
	 * This is the index into `pages` and `gridAdapters`, which is the pager position minus one.
	 */
	int currentPage = 0;
	
    public EmojiSelectBox(Context context, View rootView) {
    	this.context = context;
    	inflater = LayoutInflater.from(this.context);
    	this.rootView = rootView;
    	
        viewPager = (ViewPager) this.rootView.findViewById(R.id.emoji_select_box_viewpager);
        indexLayout = (LinearLayout) this.rootView.findViewById(R.id.emoji_select_box_face_index_view);
        
        buildPages();    	        
        buildPageViews();        
        buildIndexViews();
        viewPager.setAdapter(new EmojiPagerAdapter(this, pageViews));
        // Position 1 is the first real page, since position 0 is the leading blank.
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new EmojiPageChangeListener(this));
    }	
    
	/** 初始化所有的页面 */
	private void buildPageViews() {
		/** page的数量为真实的数量加二，保证第一页和最后一页为空白页，为了给GridView提供不同的指示 */
		this.pageViews = new ArrayList<View>();
		// A transparent blank page that the pager bounces back from.
		View page = new View(context);
		page.setBackgroundColor(Color.TRANSPARENT);		
		pageViews.add(page);        
        this.gridAdapters = new ArrayList<EmojiGridAdapter>();
        
		for (int i = 0; i < pages.size(); ++ i) {
			GridView faceGridView = (GridView) inflater.inflate(R.layout.emoji_face_viewpager_page, null);
			EmojiGridAdapter faceGridAdapter = new EmojiGridAdapter(this, context, pages.get(i));            
			faceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			faceGridView.setAdapter(faceGridAdapter);
            gridAdapters.add(faceGridAdapter);			
			faceGridView.setOnItemClickListener(this);
			pageViews.add(faceGridView);
		}
		
		page = new View(context);
		page.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(page);
	}

	/** 构建表情active和inactive状态的图标，并放在界面上 */
	private void buildIndexViews() {
		indexImages = new ArrayList<ImageView>();
		
		for (int i = 0; i < pageViews.size(); ++ i) {
			ImageView indexImage = new ImageView(context);
			indexImage.setBackgroundResource(R.drawable.icon_jw_face_index_nor);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// These margins and sizes are raw pixels.
			param.leftMargin = 10;
			param.rightMargin = 10;
			param.width = 15;
			param.height = 15;
			indexLayout.addView(indexImage, param);
			
			if (i == 0 || i == pageViews.size() - 1) {
				indexImage.setVisibility(View.GONE);
			}
			// The first real page's dot starts active, to match the initial `setCurrentItem(1)`.
			if (i == 1) {
				indexImage.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
			}
			indexImages.add(indexImage);
		}
	}
	
	private void buildPages() {
        try {
            /** 加载人为添加的表情 */
        	for (int i = 0; i < EmojiSpanBuilder.emojiResIds.length; i++) {
        		int emojiResId = EmojiSpanBuilder.emojiResIds[i];
        		// Entries with a zero resource id are skipped, and `emojiTexts` is read at the
        		// same index as `emojiResIds`.
        		if (emojiResId != 0) {
        			EmojiItem item = new EmojiItem();
        			item.emojiResId = emojiResId;
        			item.emojiText = EmojiSpanBuilder.emojiTexts[i];
        			emojis.add(item);
        		}
        	}
        	
        	/** 计算emoji的页数 */
        	int pageCount = (int) Math.ceil(emojis.size() / (double) pageSize);

            /** 开始填充数据 */
            for (int i = 0; i < pageCount; ++ i) {
            	int fromIndex = i * pageSize;
            	int toIndex = fromIndex + pageSize;
            	if (toIndex > emojis.size()) {
            		toIndex = emojis.size();
            	}
            	List<EmojiItem> tmpList = new ArrayList<EmojiItem>();
            	tmpList.addAll(emojis.subList(fromIndex, toIndex));
            	
            	// Short pages are padded with empty items so the delete key always lands in the
            	// last cell; the last page above gets 15 blanks.
            	if (tmpList.size() < pageSize) {
            		for (int j = tmpList.size(); j < pageSize; j++) {
            			tmpList.add(new EmojiItem());
            		}
            	}
            	// After padding, every page has exactly `pageSize` items, so each page ends with
            	// the delete key at index 20.
            	if (tmpList.size() == pageSize) {
            		EmojiItem item = new EmojiItem();
            		item.emojiResId = R.drawable.selector_emoji_delete;
            		tmpList.add(item);
            	}
            	pages.add(tmpList);
            }
        } catch (Exception e) {
        	EmojiSelectBox.class.getSimpleName();
        	e.toString();
        }
    }
	
	/** 设置表情底部的active小点 */
	public final void highlightIndex(int position) {
		// The loop starts at 1, so the leading blank dot is never touched.
		for (int i = 1; i < indexImages.size(); ++ i) {
			if (position == i) {
				indexImages.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
			} else {
				indexImages.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_nor);
			}
		}
	}
	
	public final void setEditor(EmojiEditTarget editor) {
		this.editor = editor;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter of `currentPage`, not from the clicked grid's own
		// adapter.
		EmojiItem item = (EmojiItem) this.gridAdapters.get(currentPage).getItem(position);
		// The delete key and the blank padding items have no text, so neither of them reaches the
		// insert branch below.
		if (item.emojiResId == R.drawable.selector_emoji_delete) {			
			if (this.editor != null) {
				deleteText(this.editor, 1);			
			}
		}
		
		if (item.emojiText != null) {
			EmojiManager em = EmojiManager.getInstance(this.context);
			// The emoji text is turned into the fixed bracketed tag, and that tag becomes the text
			// stored in the field.
			String text = replaceEmojisWithTag(em, item.emojiText);
			EmojiManager.getInstance(this.context);
		    SpannableString span = null;
		    if (!TextUtils.isEmpty(text)) {
		    	Drawable drawable = this.context.getResources().getDrawable(item.emojiResId);
		    	// The image is scaled by `EmojiSpanBuilder.emojiScale` from the drawable's
		    	// intrinsic size.
		    	drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * EmojiSpanBuilder.emojiScale),
		    			(int) (drawable.getIntrinsicHeight() * EmojiSpanBuilder.emojiScale));
		    	// The ImageSpan covers the whole tag, so the field shows the picture while its
		    	// underlying text holds the tag that `deleteText` later recognises.
		    	ImageSpan imageSpan = new ImageSpan(drawable, text);
		    	span = new SpannableString(text);
		    	span.setSpan(imageSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		    
			EmojiSelectBox.class.getSimpleName();
			// span stays null when the tag text is empty; nothing is inserted then.
			String.valueOf(span);
			if (this.editor != null && span != null) {
				insertText(this.editor, span);			
			}
		}
	}	
	
	/** 将文本中的emoji替换为统一的表情占位文本 */
	private String replaceEmojisWithTag(EmojiManager em, String text) {
		if (text == null || text.length() <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int[] codePoints = EmojiManager.toCodePoints(text);
		for (int i = 0; i < codePoints.length; i++) {
			List<Integer> key = new ArrayList<Integer>();
			if (i + 1 < codePoints.length) {
				key.add( codePoints[i] );
				key.add( codePoints[i+1] );
				// The matching is the same pair-first walk as `EmojiManager.replaceEmojis`, but
				// each match emits the fixed tag instead of the code.
				if ( em.emojiMap.containsKey(key) ) {
					if (em.emojiMap.get(key) != null) {
						sb.append("[\u741b\u3126\u510f]");
					}
					i++;
					continue;
				}
			}
			key.clear();
			key.add( codePoints[i] );
			if ( em.emojiMap.containsKey(key) ) {
				if (em.emojiMap.get(key) != null) {
					sb.append("[\u741b\u3126\u510f]");
				}
			} else {
				sb.append( Character.toChars(codePoints[i]) );
			}
		}
		return sb.toString();
	}
	
	// 在光标位置插入表情文本
	private void insertText(EmojiEditTarget editor, SpannableString text) {
		int iCursorStart = editor.editText.getSelectionStart();
		CharSequence oldText = editor.editText.getText();
		
		/*
         *   try to insert the content to the cursor position if 
         * the cursor position is  exist!
         */
        if(iCursorStart == 0 && oldText != null && oldText.length() > 0){
        	CharSequence newText = text;
       	    editor.editText.setText(newText);
       	    editor.editText.append(oldText);
       	    editor.editText.setSelection(newText.length());				       	    
        }else if(iCursorStart > 0 && iCursorStart < oldText.length()){
            CharSequence leftTxt = oldText.subSequence(0, iCursorStart);
            CharSequence rightTxt= oldText.subSequence(iCursorStart,oldText.length());
            editor.editText.setText("");
            editor.editText.append(leftTxt);
            editor.editText.append(text);
            editor.editText.append(rightTxt);
            editor.editText.setSelection(leftTxt.length() + text.length());
        }else{
            // This branch covers a cursor at the end or an empty field.
            editor.editText.append(text);
        };
	}

	/** 删除emoji编码简介处理  */
  	private void deleteText(EmojiEditTarget editor, int len) {
  		int iCursorEnd = editor.editText.getSelectionStart();
		if(iCursorEnd > 0){
		    String strInfo = editor.editText.getText().toString();
		    strInfo = strInfo.substring(0,iCursorEnd);
		    
		    // If the text before the cursor ends in "]" and contains a "[", everything from the
		    // last "[" to the cursor is removed as one tag. For example, "ab[tag]" with the cursor
		    // at 7 deletes positions 2 to 7 and leaves "ab"; otherwise `len` chars are removed.
		    if ( "]".equals(strInfo.substring(strInfo.length() - 1)) && strInfo.lastIndexOf("[") != -1 ) {
		    	int end = strInfo.lastIndexOf("[");
		    	editor.editText.getText().delete(end, iCursorEnd);
		    } else {
		    	editor.editText.getText().delete(iCursorEnd - len, iCursorEnd);
		    }
		}  
  	}
}
