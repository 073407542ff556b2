/*
 * Rebuilds XmppUser objects from a Parcel for Android's Parcelable mechanism. Fields are read in a
 * fixed order: name, JID, group, status string, then avatar bytes. The writing side must use
 * exactly the same order.
 */
package com.mellalix.xmpp.core.model;

import android.os.Parcel;
import android.os.Parcelable;

class XmppUserCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel source) {
		return readUser(source);
	}

	public Object[] newArray(int size) {
		return createUserArray(size);
	}

	public XmppUser readUser(Parcel in) {
		XmppUser user = new XmppUser();
		user.setName(in.readString());
		user.setJid(in.readString());
		user.setGroupName(in.readString());
		// Status travels as a string and is mapped back to the enum through
		// XmppUser.Status.fromString.
		user.setStatus(XmppUser.Status.fromString(in.readString()));
		byte[] tmp = in.createByteArray();
		user.setAvatar(tmp);
		return user;
	}

	public XmppUser[] createUserArray(int size) {
		return new XmppUser[size];
	}

}
