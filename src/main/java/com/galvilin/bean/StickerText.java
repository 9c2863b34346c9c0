/*
 * A text overlay on a photo: the text, its origin point and the size of the image view it was
 * placed on. These move through a Parcel in the order text, originX, originY, imageViewWidth,
 * imageViewHeight.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerText implements Parcelable {
	/**
	 * An object built with the no-argument constructor has empty text and zero coordinates and
	 * sizes.
	 */
	private String text = "";
	private float originX = 0;
	private float originY = 0;
	private float imageViewWidth = 0;
	private float imageViewHeight = 0;
	
	public StickerText() {
		
	}
	
	/**
	 * Must read in the same order writeToParcel writes, or the coordinates and view size would be
	 * swapped.
	 */
	public StickerText(Parcel in) {
		this.text = in.readString();
		this.originX = in.readFloat();
		this.originY = in.readFloat();
		this.imageViewWidth = in.readFloat();
		this.imageViewHeight = in.readFloat();
	}

	public float getImageViewHeight() {
		return imageViewHeight;
	}

	public float getImageViewWidth() {
		return imageViewWidth;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public String getText() {
		return text;
	}

	public void setImageViewHeight(float imageViewHeight) {
		this.imageViewHeight = imageViewHeight;
	}

	public void setImageViewWidth(float imageViewWidth) {
		this.imageViewWidth = imageViewWidth;
	}

	public void setOriginX(float originX) {
		this.originX = originX;
	}

	public void setOriginY(float originY) {
		this.originY = originY;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeFloat(this.originX);
		dest.writeFloat(this.originY);
		dest.writeFloat(this.imageViewWidth);
		dest.writeFloat(this.imageViewHeight);
	}
	
	public static final Parcelable.Creator<StickerText> CREATOR = new StickerTextCreator();
}
