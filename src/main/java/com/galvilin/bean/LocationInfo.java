package com.galvilin.bean;

public final class LocationInfo {

    public double longitude = 0.000000;//经度 东正西负
    public double latitude = 0.000000;//纬度 北正南负
    /**
     * UserPreferences.getLocation also returns these single-space defaults when nothing was saved.
     */
    public String address = " ";//省、市、地区级地址
    public String time = " ";//定位返回时间
}
