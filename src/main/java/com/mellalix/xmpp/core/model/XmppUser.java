package com.mellalix.xmpp.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人
 */
public class XmppUser implements Parcelable {

	public enum Status {
		ONLINE, OFFLINE;

		public static Status fromString(String value) {
			for (Status status : values()) {
				if (status.toString().equalsIgnoreCase(value)) {
					return status;
				}
			}
			return OFFLINE;
		}
	}

	public static final Parcelable.Creator CREATOR = new XmppUserCreator();

	private String name;
	private String jid;
	private String groupName;
	private Status status = Status.OFFLINE;
	private byte[] avatar = new byte[0];

	public void setName(String name) {
		this.name = name;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(jid);
		dest.writeString(groupName);
		dest.writeString(status.toString());
		dest.writeByteArray(avatar);
	}
}
