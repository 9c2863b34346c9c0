/*
 * Uploads each location result, through the fragment's wait-dialog path, as a network intent
 * carrying latitude and longitude; HomeFragment registers this with LocationService.
 */
package com.galvilin.activity.home;

import android.content.Intent;

import com.galvilin.bean.LocationInfo;
import com.galvilin.cloud.LocationCallback;

final class LocationUploadListener implements LocationCallback {
  final HomeFragment fragment;

  LocationUploadListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLocationResult(LocationInfo locationInfo) {
    final Intent intent = new Intent("com.galvilin.INTENT_NETWORK_USER_LOCATION_UPLOAD");
    intent.putExtra("latitude", locationInfo.latitude);
    intent.putExtra("longitude", locationInfo.longitude);
    fragment.sendWithWaitDialog(intent, null);
  }
}
