/*
 * Holds a user's profile strings for two channels: ORMLite persists only the annotated userid,
 * headingurl and nickname columns to table_user_base_information, while Parcel transfer carries
 * all eight fields. The parcel constructor and writeToParcel must handle the fields in the same
 * order, or values land in the wrong fields.
 */
package com.galvilin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_user_base_information")
public class UserBaseInformation implements Parcelable {

    /**
     * Userid is the table's primary key, so two objects with the same userid map to one row.
     */
    @DatabaseField(id = true)
    private String userid;
    private String username;

    @DatabaseField
    private String headingurl;
    @DatabaseField
    private String nickname;

    /**
     * City, sex, mobile and description are likewise left out of the table; they travel only
     * through Parcel and setters.
     */
    private String city;
    private String sex;
    private String mobile;
    private String description;

    public static final Parcelable.Creator<UserBaseInformation> CREATOR = new UserBaseInformationCreator();

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    public UserBaseInformation(Parcel in) {
        this.userid = in.readString();
        this.username = in.readString();
        this.headingurl = in.readString();
        this.nickname = in.readString();
        this.city = in.readString();
        this.sex = in.readString();
        this.mobile = in.readString();
        this.description = in.readString();
    }

    /**
     * No-argument constructor ORMLite uses to create an instance before filling the annotated
     * fields from a row.
     */
    public UserBaseInformation() {
    }

    /**
     * Parameter order puts nickname before headingurl, unlike the field order; city, sex, mobile
     * and description stay null.
     */
    public UserBaseInformation(String userid, String username, String nickname, String headingurl) {
        super();
        this.userid = userid;
        this.username = username;
        this.headingurl = headingurl;
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getHeadingurl() {
        return headingurl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeadingurl(String headingurl) {
        this.headingurl = headingurl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Only userid, username and headingurl appear; nickname and the other fields are omitted.
     */
    @Override
    public String toString() {
        return "UserBaseInformation [userid=" + userid + ", username=" + username
                + ", headingurl=" + headingurl + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userid);
        dest.writeString(this.username);
        dest.writeString(this.headingurl);
        dest.writeString(this.nickname);
        dest.writeString(this.city);
        dest.writeString(this.sex);
        dest.writeString(this.mobile);
        dest.writeString(this.description);
    }
}
