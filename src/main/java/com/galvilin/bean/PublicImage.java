/*
 * Gathers what is needed to publish a photo: its id, caption, source and edited image paths, time,
 * image and text stickers, and the contacts-only flag. Both sticker lists start as empty
 * ArrayLists, so a freshly built object parcels as empty lists rather than nulls. The Parcel
 * constructor reads in the same order writeToParcel writes, and the two must be changed together.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * 用于发表照片的bean
 */
public class PublicImage implements Parcelable {
	//是否发布只限联系人可见的照片
	public static final int ONLY_FRIEND_STICKER_FALSE = 0;
	public static final int ONLY_FRIEND_STICKER_TRUE = 1;
	private String photoId;
	private String content;
	private String imagePath;
	private String editedImagePath;
	private long time;
	/**
	 * Declared as ArrayList, so the getters and setters take and return that concrete type rather
	 * than List.
	 */
	private ArrayList<StickerImage> stickerImageList = new ArrayList<StickerImage>();
	private ArrayList<StickerText> stickerTextList = new ArrayList<StickerText>();
	/**
	 * Starts as ONLY_FRIEND_STICKER_FALSE; the setter accepts any int, and the value is parceled
	 * last.
	 */
	private int onlyFriendSticker = ONLY_FRIEND_STICKER_FALSE;
	
	public PublicImage() {
	
	}
	
	/**
	 * Rebuilds both sticker lists as new ArrayLists through the element CREATOR fields, so they
	 * are never null after unparceling.
	 */
	public PublicImage(Parcel in) {
		this.photoId = in.readString();
		this.content = in.readString();
		this.imagePath = in.readString();
		this.editedImagePath = in.readString();
		this.time = in.readLong();
		ArrayList<StickerImage> stickerImages = new ArrayList<StickerImage>();
		in.readTypedList(stickerImages, StickerImage.CREATOR);
		this.stickerImageList = stickerImages;
		ArrayList<StickerText> stickerTexts = new ArrayList<StickerText>();
		in.readTypedList(stickerTexts, StickerText.CREATOR);
		this.stickerTextList = stickerTexts;
		this.onlyFriendSticker = in.readInt();
	}

	public String getContent() {
		return content;
	}

	public String getPhotoId() {
		return photoId;
	}

	public String getEditedImagePath() {
		return editedImagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getOnlyFriendSticker() {
		return onlyFriendSticker;
	}

	public ArrayList<StickerImage> getStickerImageList() {
		return stickerImageList;
	}

	public ArrayList<StickerText> getStickerTextList() {
		return stickerTextList;
	}

	public long getTime() {
		return time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setEditedImagePath(String editedImagePath) {
		this.editedImagePath = editedImagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setOnlyFriendSticker(int onlyFriendSticker) {
		this.onlyFriendSticker = onlyFriendSticker;
	}

	public void setStickerImageList(ArrayList<StickerImage> stickerImageList) {
		this.stickerImageList = stickerImageList;
	}

	public void setStickerTextList(ArrayList<StickerText> stickerTextList) {
		this.stickerTextList = stickerTextList;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.photoId);
		dest.writeString(this.content);
		dest.writeString(this.imagePath);
		dest.writeString(this.editedImagePath);
		dest.writeLong(this.time);
		dest.writeTypedList(this.stickerImageList);
		dest.writeTypedList(this.stickerTextList);
		dest.writeInt(this.onlyFriendSticker);
	}
	
	/**
	 * Android looks this field up when it recreates a PublicImage from a Parcel.
	 */
	public static final Parcelable.Creator<PublicImage> CREATOR = new PublicImageCreator();
}
