/*
 * Long-click handler for an EditableImageView that reads the view's callback when one is set and
 * returns false, so the long click is not consumed.
 */
package com.galvilin.view;

import android.view.View;

final class EditableImageLongClickListener implements View.OnLongClickListener {
	final EditableImageView view;
	
	EditableImageLongClickListener(EditableImageView view) {
		this.view=view;
	}
		
	@Override
	public final boolean onLongClick(View v) {
		if (this.view.callback!=null) {
			EditListener listener=this.view.callback;
		}
		return false;
	}
}
