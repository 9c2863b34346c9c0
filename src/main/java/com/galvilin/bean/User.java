/*
 * Extends the AVOSCloud AVUser with a head image url, a location and a sex, each kept as a string
 * under a fixed key through put and getString. Parceling is left to AVUser.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVUser;

public class User extends AVUser implements Parcelable {
	public User() {
	
	}
	
	public User(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getHeadingUrl() {
		// The key strings here must match the ones the setters use, or reads return a different
		// attribute.
		return this.getString("headingUrl");
	}
	
	public String getLocation() {
		return this.getString("location");
	}
	
	/**
	 * 设置头像地址
	 * @param headingUrl
	 */
	public void setHeadingUrl(String headingUrl)
	{
		this.put("headingUrl", headingUrl);
	}
	
	/**
	 * 设置当前位置
	 * @param location
	 */
	public void setLocation(String location) {
		this.put("location", location);
	}
	
	/**
	 * 设置用户性别
	 * @param sex
	 */
	public void setSex(String sex) {
		this.put("sex", sex);
	}
	
	/**
	 * 获取用户性别
	 */
	public String getSex()
	{
		return this.getString("sex");
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<User> CREATOR = new UserCreator();
}
