/*
 * Holds one catalogue sticker and carries it as a Parcelable. The Parcel constructor must read the
 * fields in the same order writeToParcel writes them: the three strings id, url and imageId, then
 * the ints index and type. Reordering or adding a field in one method without the other shifts
 * every later value.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker of the catalogue: its record id, its image (url and file id), its place in its group
 * and the group it belongs to.
 */
public class Sticker implements Parcelable {
	private String id;
	private String url;
	private String imageId;
	private int index;
	private int type;

	public static final Parcelable.Creator<Sticker> CREATOR = new StickerCreator();

	public Sticker() {

	}

	public Sticker(Parcel in) {
		this.id = in.readString();
		this.url = in.readString();
		this.imageId = in.readString();
		// The two ints follow the three strings, matching the writes below.
		this.index = in.readInt();
		this.type = in.readInt();
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getImageId() {
		return imageId;
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.url);
		dest.writeString(this.imageId);
		dest.writeInt(this.index);
		dest.writeInt(this.type);
	}
}
