/*
 * Builds a loading dialog with a spinning image from layout and style resources. create returns a
 * plain Dialog, not an instance of this class.
 */
package com.android.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.Anims;
import com.android.util.Ids;
import com.android.util.Layouts;
import com.android.util.Styles;

public final class LoadingDialog extends Dialog {

	protected LoadingDialog() { /*防止直接实例化*/
		super(null);
	}

	public static Dialog create(Context context, boolean cancelable) {

		View view = LayoutInflater.from(context).inflate(Layouts.layout_loading, null);
		LinearLayout layout = (LinearLayout) view.findViewById(Ids.loading_dialog_view);
		ImageView imageView = (ImageView) view.findViewById(Ids.loading_image);
		// The animation starts on the image before the dialog is shown.
		imageView.startAnimation(AnimationUtils.loadAnimation(context, Anims.anim_loading));

		Dialog dialog = new Dialog(context, Styles.loading_dialog);
		// Touches outside never close the dialog; the back key closes it only when cancelable is
		// true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return dialog;
	}
}
