/*
 * Lets PhotoPicker start activities for a result and report a finished crop.
 */
package com.android.util.common;

import android.content.Intent;

public interface ActivityLauncher {

	public abstract void launchForResult(Intent intent, int requestCode);
	public abstract void onCropResult();
}
