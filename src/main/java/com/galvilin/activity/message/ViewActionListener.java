/*
 * Receives the choice from a delete action sheet for one row of MessageFragment. Id 1 deletes the
 * stored position from the list the row came from: the message list when the stored view is
 * messageListView, otherwise the notification list. Any other id does nothing.
 */
package com.galvilin.activity.message;

import android.view.View;

import com.android.util.widget.ActionSheetListener;

/**
 * 删除ActionSheet的监听器.
 */
final class ViewActionListener implements ActionSheetListener {
	final MessageFragment owner;

	private final View view;
	private final int position;

	/**
	 * 构造器.
	 * @param owner
	 * @param view 所在的列表.
	 * @param index 数组下标.
	 */
	ViewActionListener(MessageFragment owner, final View view, final int index) {
		this.owner = owner;
		this.view = view;
		this.position = index;
	}

	@Override
	public void onSelected(int id) {
		switch (id) {
			case 1:
				// 删除.
				if (view.equals(owner.messageListView)) {
					MessageFragment.deleteMessage(owner, position);
				} else {
					MessageFragment.deleteNotification(owner, position);
				}
				break;
			default:
				break;
		}
	}
}
