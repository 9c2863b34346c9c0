/*
 * Carries one posted photo between Android components: its id, time, text, poster, sticker lists,
 * filter index, original and edited image paths, distance and a contact list. The Parcel
 * constructor reads values in exactly the order writeToParcel writes them. A field added, removed
 * or moved on one side must be matched on the other, or every later value is misread. Nested users
 * and stickers are rebuilt through their own CREATOR fields, and setDistance rounds to one decimal
 * place before storing.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * 用于传递数据的bean
 */
public class ImageValue implements Parcelable {
	private String id;//图片的id
	private long time;				//时间
	private String content;			//照片的内容
	private UserBaseInformation	userBaseInfo;		//发照片的用户基本信息
	/**
	 * The list setters store the caller's list itself, with no copy, so later changes to that list
	 * show through the getters.
	 */
	private List<StickerImage> stickerImageList;
	private List<StickerText> stickerTextList;
	private int filterPosition = 0;		//滤镜位置
	private String originalImage;	//原图
	private String editedImage;		//处理后的图片
	private double distance;	//距离，保留一位小数
	private List<UserBaseInformation> contractList;	//联系人列表
	private int onlyFriendSticker = 0;
	
	public ImageValue() {
	
	}
	
	/**
	 * Each list field gets a new ArrayList filled by readTypedList, so after unparceling the three
	 * list fields are never null.
	 */
	public ImageValue(Parcel in) {
		this.id = in.readString();
		this.time = in.readLong();
		this.content = in.readString();
		// Passing UserBaseInformation's class loader lets the nested object's class be resolved;
		// this read pairs with the writeParcelable call in writeToParcel.
		this.userBaseInfo = in.readParcelable(UserBaseInformation.class.getClassLoader());
		List<StickerImage> stickerImages = new ArrayList<StickerImage>();
		in.readTypedList(stickerImages, StickerImage.CREATOR);
		this.stickerImageList = stickerImages;
		List<StickerText> stickerTexts = new ArrayList<StickerText>();
		in.readTypedList(stickerTexts, StickerText.CREATOR);
		this.stickerTextList = stickerTexts;
		this.filterPosition = in.readInt();
		this.originalImage = in.readString();
		this.editedImage = in.readString();
		this.distance = in.readDouble();
		List<UserBaseInformation> contracts = new ArrayList<UserBaseInformation>();
		in.readTypedList(contracts, UserBaseInformation.CREATOR);
		this.contractList = contracts;
		this.onlyFriendSticker = in.readInt();
	}

	public int getOnlyFriendSticker() {
		return onlyFriendSticker;
	}


	public void setOnlyFriendSticker(int onlyFriendSticker) {
		this.onlyFriendSticker = onlyFriendSticker;
	}


	public String getContent() {
		return content;
	}

	public List<UserBaseInformation> getContractList() {
		return contractList;
	}

	public double getDistance() {
		return distance;
	}

	public String getEditedImage() {
		return editedImage;
	}

	public int getFilterPosition() {
		return filterPosition;
	}

	public String getId() {
		return id;
	}

	public String getOriginalImage() {
		return originalImage;
	}

	public List<StickerImage> getStickerImageList() {
		return stickerImageList;
	}

	public List<StickerText> getStickerTextList() {
		return stickerTextList;
	}

	public long getTime() {
		return time;
	}

	public UserBaseInformation getUserBaseInfo() {
		return userBaseInfo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContractList(List<UserBaseInformation> contractList) {
		this.contractList = contractList;
	}

	public void setDistance(double distance) {
		// A US symbol set keeps the decimal separator a dot, which Double.parseDouble needs. For
		// example, 12.345 is formatted as "12.3" and stored as 12.3, and 0.46 is formatted as ".5"
		// and stored as 0.5.
		DecimalFormat df = new DecimalFormat("####.0", DecimalFormatSymbols.getInstance(Locale.US));
		this.distance = Double.parseDouble(df.format(distance));
	}

	public void setEditedImage(String editedImage) {
		this.editedImage = editedImage;
	}

	public void setFilterPosition(int filterPosition) {
		this.filterPosition = filterPosition;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOriginalImage(String originalImage) {
		this.originalImage = originalImage;
	}

	public void setStickerImageList(List<StickerImage> stickerImageList) {
		this.stickerImageList = stickerImageList;
	}

	public void setStickerTextList(List<StickerText> stickerTextList) {
		this.stickerTextList = stickerTextList;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUserBaseInfo(UserBaseInformation userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeLong(this.time);
		dest.writeString(this.content);
		dest.writeParcelable(this.userBaseInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeTypedList(this.stickerImageList);
		dest.writeTypedList(this.stickerTextList);
		dest.writeInt(this.filterPosition);
		dest.writeString(this.originalImage);
		dest.writeString(this.editedImage);
		dest.writeDouble(this.distance);
		dest.writeTypedList(this.contractList);
		dest.writeInt(this.onlyFriendSticker);
	}
	
	/**
	 * Android finds this static field by name when it recreates an ImageValue from a Parcel.
	 */
	public static final Parcelable.Creator<ImageValue> CREATOR = new ImageValueCreator();
}
