/*
 * Click handler for an EditableImageView that reads the view's EditListener callback, but only
 * when one is set.
 */
package com.galvilin.view;

import android.view.View;

final class EditableImageClickListener implements View.OnClickListener {
	final EditableImageView view;
	
	EditableImageClickListener(EditableImageView view) {
		this.view=view;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.view.callback!=null) {
			EditListener listener=this.view.callback;
		}
	}
}
