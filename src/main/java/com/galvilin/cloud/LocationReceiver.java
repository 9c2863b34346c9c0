/*
 * Receives each fix from the Baidu location client. For GPS, network or offline fixes it builds a
 * LocationInfo from the coordinates, time and any address, and saves it to UserPreferences. It
 * then passes every fix, failed ones included, to the owning LocationService's describeLocation.
 */
package com.galvilin.cloud;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.UserPreferences;

/**
 * 定位到达时缓存位置
 * 
 */
public final class LocationReceiver implements BDLocationListener {

    final LocationService owner;

    public LocationReceiver(LocationService service) {
        owner = service;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation) {
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.longitude = location.getLongitude();// 经度
            locationInfo.latitude = location.getLatitude();// 纬度
            locationInfo.time = location.getTime();
            // The address is only overwritten when the fix carries one, so a fix without an
            // address keeps LocationInfo's default.
            if (location.getAddrStr() != null) {
                locationInfo.address = location.getAddrStr();
            }
            UserPreferences.saveLocation(locationInfo);
            locationInfo.toString();
        }
        owner.describeLocation(location);
    }
}
