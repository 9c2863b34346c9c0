/*
 * Snapshot of one sticker placed on a photo: identifiers, image url, rotation angle, center point,
 * the size of the view it sits on, its scaled size and a mirror flag. onRefresh copies these
 * values from a StickerView and its container view. The Parcel constructor and writeToParcel move
 * them in one fixed order, with isMirror between centerY and imageViewWidth rather than in
 * declaration order.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.galvilin.view.StickerView;

public class StickerImage implements Parcelable {
	private String id;
	private String imageId;
	/**
	 * url starts as an empty string and the numeric values as 0 until onRefresh or the setters
	 * fill them.
	 */
	private String url = "";
	private float angle = 0;
	private float centerX = 0;
	private float centerY = 0;
	private float imageViewWidth = 0;
	private float imageViewHeight = 0;
	private float width = 0;
	private float height = 0;
	private int isMirror = 0;
	
	public StickerImage() {
	
	}
	
	public StickerImage(Parcel in) {
		this.id = in.readString();
		this.imageId = in.readString();
		this.url = in.readString();
		this.angle = in.readFloat();
		this.centerX = in.readFloat();
		this.centerY = in.readFloat();
		this.isMirror = in.readInt();
		this.imageViewWidth = in.readFloat();
		this.imageViewHeight = in.readFloat();
		this.width = in.readFloat();
		this.height = in.readFloat();
	}
	
	public StickerImage(Sticker sticker, StickerView stickerView) {
		
	}

	public float getAngle() {
		return angle;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getImageId() {
		return imageId;
	}

	public float getImageViewHeight() {
		return imageViewHeight;
	}

	public float getImageViewWidth() {
		return imageViewWidth;
	}

	public int getIsMirror() {
		return isMirror;
	}

	public String getUrl() {
		return url;
	}

	public float getWidth() {
		return width;
	}
	
	//从贴纸视图同步角度、位置、尺寸和镜像状态
	public void onRefresh(View view, StickerView stickerView) {
		// Call this only after both views have been laid out, since Android's getWidth and
		// getHeight return 0 before layout.
		this.setAngle(stickerView.getRotation());
		this.setUrl(stickerView.getImageUrl());
		this.id = stickerView.getExtra();
		this.imageId = stickerView.getText();
		this.centerX = stickerView.getCenter().x;
		this.centerY = stickerView.getCenter().y;
		this.imageViewWidth = view.getWidth();
		this.imageViewHeight = view.getHeight();
		// Sizes come from the passed view, not the sticker view: with a 1080 by 720 view and a
		// scale of 0.5, width is 540 and height is 360.
		this.width = stickerView.getScale() * view.getWidth();
		this.height = stickerView.getScale() * view.getHeight();
		// The flag is kept as an int, 1 or 0, so it can be written with writeInt.
		if (stickerView.isLocked()) {
			this.isMirror = 1;
		} else {
			this.isMirror = 0;
		}
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageViewHeight(float imageViewHeight) {
		this.imageViewHeight = imageViewHeight;
	}

	public void setImageViewWidth(float imageViewWidth) {
		this.imageViewWidth = imageViewWidth;
	}

	public void setIsMirror(int isMirror) {
		this.isMirror = isMirror;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.imageId);
		dest.writeString(this.url);
		dest.writeFloat(this.angle);
		dest.writeFloat(this.centerX);
		dest.writeFloat(this.centerY);
		// isMirror sits between the center and the view size here, and the Parcel constructor must
		// read it at the same position.
		dest.writeInt(this.isMirror);
		dest.writeFloat(this.imageViewWidth);
		dest.writeFloat(this.imageViewHeight);
		dest.writeFloat(this.width);
		dest.writeFloat(this.height);
	}
	
	public static final Parcelable.Creator<StickerImage> CREATOR = new StickerImageCreator();
	
}
