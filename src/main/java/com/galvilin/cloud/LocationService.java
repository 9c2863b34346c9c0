/*
 * Wraps one Baidu LocationClient that starts as soon as it is built and asks for a fix every
 * minute in high-accuracy mode, with GCJ-02 coordinates, addresses and GPS enabled. Fixes arrive
 * through a LocationReceiver, which calls back into describeLocation. For GPS and network fixes,
 * that method caches the position and city in UserPreferences and forwards a LocationInfo to the
 * registered LocationCallback. The instance is a lazily created static; release stops the client
 * and clears it, so the next getInstance builds and starts a fresh one.
 */
package com.galvilin.cloud;

import com.android.util.common.CommonApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.galvilin.bean.LocationInfo;
import com.galvilin.bean.UserPreferences;

/**
 * Helps get location from cellular and Wi-Fi networks, or GPS. It queries for
 * updates in the background and notifies whenever an update is received. 
 * 使用百度地图的定位服务
 * 
 */
public final class LocationService {

    private LocationReceiver listener;
    private LocationClient client;
    private LocationCallback callback;
    /**
     * Set by the first getInstance call and cleared by release.
     */
    private static LocationService instance;

    private LocationService() {
        client = new LocationClient(CommonApplication.getAppContext());
        // The receiver keeps this service as its owner and calls describeLocation for every fix it
        // gets.
        listener = new LocationReceiver(this);
        client.registerLocationListener(listener);

        LocationClientOption option = new LocationClientOption();
        // locationMode is the static constant at the bottom of the class; static fields are
        // initialized when the class loads, before getInstance can run this constructor.
        option.setLocationMode(locationMode);
        option.setCoorType("gcj02");
        // The scan span is in milliseconds, so 60000 requests one fix per minute.
        option.setScanSpan(60000);
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        client.setLocOption(option);
        client.start();
    }

    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }        
        return instance;
    }
    
    /**
     * Builds a text summary of the fix in sb. Only GPS and network fix types also cache the
     * position and city and notify the callback. Offline fixes and error types only append a
     * description line.
     */
    public final void describeLocation(BDLocation location) {
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nerror code : ");
        sb.append(location.getLocType());
        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());
        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());
        sb.append("\nradius : ");
        sb.append(location.getRadius());
        // The GPS and network branches cache and notify in the same way; they differ only in the
        // extra fields put into the summary.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());
            sb.append("\nheight : ");
            sb.append(location.getAltitude());
            sb.append("\ndirection : ");
            sb.append(location.getDirection());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\ndescribe : ");
            sb.append("gps定位成功");
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.latitude = location.getLatitude();// 纬度
            locationInfo.longitude = location.getLongitude();// 经度
            // Unlike LocationReceiver, the address is copied even when it is null, so this save
            // can replace a cached address with null.
            locationInfo.address = location.getAddrStr();
            locationInfo.time = location.getTime();
            UserPreferences.saveLocation(locationInfo);    // 缓存位置
            UserPreferences.setCity(location.getCity());
            // callback stays null until setCallback is called; fixes that arrive before then are
            // cached but not forwarded.
            if (callback != null) {
                callback.onLocationResult(locationInfo);
            }
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\noperationers : ");
            sb.append(location.getOperators());
            sb.append("\ndescribe : ");
            sb.append("网络定位成功");
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.latitude = location.getLatitude();// 纬度
            locationInfo.longitude = location.getLongitude();// 经度
            locationInfo.address = location.getAddrStr();
            locationInfo.time = location.getTime();
            UserPreferences.saveLocation(locationInfo);    // 缓存位置
            UserPreferences.setCity(location.getCity());
            if (callback != null) {
                callback.onLocationResult(locationInfo);
            }
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
        sb.append("\nlocationdescribe : "); // 相对于某个区域的位置描述
        sb.append(location.getLocationDescribe());
    }
    
    /**
     * Replaces any earlier callback; only one listener is held at a time.
     */
    public final void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the client and unregisters the listener. Once instance is null, the next
     * getInstance() creates and starts a new client.
     */
    public final void release() {
        // Checks the static instance, so a second release finds it null and skips stopping the
        // client that was already set to null.
        if (instance != null) {
            client.stop();
            client.unRegisterLocationListener(listener);
            client = null;
        }
        instance = null;
    }

    public static final LocationClientOption.LocationMode locationMode = LocationMode.Hight_Accuracy;
}
