/*
 * List adapter for action sheet rows. It shows the strings in reverse order and tags each row's
 * button with the index that ItemClickListener reports. Rows are recycled through an ItemHolder
 * stored as the view's tag. Backgrounds are set by position so the first and last rows get rounded
 * ends.
 */
package com.android.util.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.android.util.Drawables;
import com.android.util.Ids;
import com.android.util.Layouts;

import java.util.ArrayList;
import java.util.List;

final class ItemAdapter extends BaseAdapter {

	final ActionSheet sheet;

	private List<String> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public ItemAdapter(ActionSheet sheet, Context context, String... arr) {
		super();
		this.sheet = sheet;
		for (String s : arr) {
			items.add(s);
		}

		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup parent) {
		ItemHolder holder;

		if (null != view) {
			holder = (ItemHolder) view.getTag();
		} else {
			// - 初始化数据集
			holder = new ItemHolder(this);
			// A row view is inflated once and reused. Its click listener reads the tag at click
			// time, so the listener stays correct after the row is rebound.
			view = inflater.inflate(Layouts.popupwindow_actionsheet_item, null);
			holder.button = (Button) view.findViewById(Ids.popup_window_list_item_button);
			holder.button.setOnClickListener(new ItemClickListener(this));
			holder.itemLine = view.findViewById(Ids.popup_window_list_item_line);
			// Hides the divider on the last row.
			holder.itemLine.setVisibility(pos + 1 == items.size() ? View.INVISIBLE : View.VISIBLE);

			view.setTag(holder);
		}

		// One item gets a fully rounded background; with two or more, the first and last rows get
		// top and bottom shapes and the rows between none, as inflated.
		if (this.items.size() == 1) {
			view.setBackgroundResource(Drawables.pop_all_selector);
		} else if (this.items.size() >= 2) {
			if (pos == 0) {
				view.setBackgroundResource(Drawables.pop_top_selector);
			} else if (pos + 1 == this.items.size()) {
				view.setBackgroundResource(Drawables.pop_bottom_selector);
			} else {
				view.setBackgroundResource(0);
			}
		}

		// - 倒序显示
		pos = this.items.size() - pos - 1;
		holder.button.setText(this.items.get(pos));

		switch (sheet.style) {
		case ActionSheet.STYLE.BOTTOM:
			// The bottom style counts from 1 so that cancel can use 0: with A, B, C, row 0 gets
			// tag 3, meaning C.
			holder.button.setTag(pos + 1);
			break;
		case ActionSheet.STYLE.CENTER:
			holder.button.setTag(pos);
			break;
		}

		return view;
	}
}
