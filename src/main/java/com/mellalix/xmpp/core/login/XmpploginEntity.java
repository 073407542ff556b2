package com.mellalix.xmpp.core.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给ImService的登录数据，optionType 0为登录，1为取消登录
 */
public class XmpploginEntity implements Parcelable {

	private String username;
	private String password;
	private String platname;
	private String tag;
	private int optionType;

	public XmpploginEntity(String username, String password, String platname, String tag,
			int optionType) {
		this.username = username;
		this.password = password;
		this.platname = platname;
		this.tag = tag;
		this.optionType = optionType;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getPlatname() {
		return platname;
	}

	public void setPlatname(String platname) {
		this.platname = platname;
	}

	public String getTag() {
		return tag;
	}

	public int getOptionType() {
		return optionType;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(password);
		dest.writeString(platname);
		dest.writeString(tag);
		dest.writeInt(optionType);
	}

	public static final Parcelable.Creator<XmpploginEntity> CREATOR = new Parcelable.Creator<XmpploginEntity>() {
		public XmpploginEntity createFromParcel(Parcel in) {
			return new XmpploginEntity(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readInt());
		}

		public XmpploginEntity[] newArray(int size) {
			return new XmpploginEntity[size];
		}
	};
}
