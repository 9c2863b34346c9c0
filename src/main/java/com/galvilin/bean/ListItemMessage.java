/*
 * One row of the conversation list, stored by ORMLite in table_listitem_message with userid as the
 * primary key, and passed between components as a Parcelable. The two-argument constructor builds
 * a row from a user and that user's latest message. The Parcel constructor and writeToParcel share
 * their own field order, which differs from the declaration order and must stay identical on both
 * sides.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_listitem_message")
public class ListItemMessage implements Parcelable {
	public static final String REQUEST_ADD_FRIEND_ID="RequestAddFriend";
	/**
	 * With id=true the userid is the table's primary key, so the table holds at most one row per
	 * user.
	 */
	@DatabaseField(id=true)
	private String		userid;				//id为userid
	@DatabaseField
	private	String		nickname;			//昵称
	@DatabaseField
	private	String		headingurl;			//头像地址
	@DatabaseField
	private long		lastestime;			//最后消息时间
	@DatabaseField
	private long		update;				//更新时间
	@DatabaseField
	private	String		lastestmessage;		//最后消息内容
	@DatabaseField
	private	int			messagetype;		//消息类型
	@DatabaseField
	private int  newmessage=0;			//新消息
	public ListItemMessage() {
		
	}
	
	/**
	 * Copies identity from user and text, type and time from message, so both arguments must be
	 * non-null. update takes the device clock at construction rather than the message time, and
	 * newmessage keeps its default of 0.
	 */
	public ListItemMessage(UserBaseInformation user,ConversationMessage message)
	{
		this.userid=user.getUserid();
		this.nickname=user.getNickname();
		this.headingurl=user.getHeadingurl();
		this.lastestime=message.getTime();
		this.update=System.currentTimeMillis();
		this.lastestmessage=message.getMessage();
		this.messagetype=message.getMessagetype();
	}

	public String getHeadingurl() {
		return headingurl;
	}

	public long getLastestime() {
		return lastestime;
	}

	public String getLastestmessage() {
		return lastestmessage;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public int getNewmessage() {
		return newmessage;
	}

	public String getNickname() {
		return nickname;
	}

	public long getUpdate() {
		return update;
	}

	public String getUserid() {
		return userid;
	}

	public void setHeadingurl(String headingurl) {
		this.headingurl = headingurl;
	}

	public void setLastestime(long lastestime) {
		this.lastestime = lastestime;
	}

	public void setLastestmessage(String lastestmessage) {
		this.lastestmessage = lastestmessage;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public void setNewmessage(int newmessage) {
		this.newmessage = newmessage;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUpdate(long update) {
		this.update = update;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Reads messagetype first and newmessage last, in the same order writeToParcel writes them.
	 */
	public ListItemMessage(Parcel in) {
		this.messagetype=in.readInt();
		this.lastestmessage=in.readString();
		this.lastestime=in.readLong();
		this.update=in.readLong();
		this.userid=in.readString();
		this.headingurl=in.readString();
		this.nickname=in.readString();
		this.newmessage=in.readInt();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(messagetype);
		dest.writeString(lastestmessage);
		dest.writeLong(lastestime);
		dest.writeLong(update);
		dest.writeString(userid);
		dest.writeString(headingurl);
		dest.writeString(nickname);
		dest.writeInt(newmessage);
	}
	
	public static final Parcelable.Creator<ListItemMessage> CREATOR = new ListItemMessageCreator();
}
