/*
 * Holds one photo comment and carries it between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: id, time, content,
 * then author. Both methods must therefore change together. CREATOR is the creator Android looks
 * up to rebuild instances.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a photo: its id, when it was written, its text and its author.
 */
public class Comment implements Parcelable {
	private String id;
	private long time;
	private String content;
	private UserBaseInformation userBaseInfo;

	public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();

	public Comment() {

	}

	public Comment(Parcel in) {
		this.id = in.readString();
		this.time = in.readLong();
		this.content = in.readString();
		// Reading with UserBaseInformation's class loader lets the nested parcelable be resolved;
		// an author written as null reads back as null.
		this.userBaseInfo = in.readParcelable(UserBaseInformation.class.getClassLoader());
	}

	public String getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public UserBaseInformation getUserBaseInfo() {
		return userBaseInfo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserBaseInfo(UserBaseInformation userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeLong(this.time);
		dest.writeString(this.content);
		dest.writeParcelable(this.userBaseInfo, flags);
	}
}
