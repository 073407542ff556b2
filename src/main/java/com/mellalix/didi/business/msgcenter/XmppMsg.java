/*
 * Chat message that adds addressing, display and demand data to Msg. XmppReceiver fills it from an
 * incoming packet and MsgCenter.saveMsg turns it into a summary row. It is parceled after Msg's
 * fields and compared by packet id alone.
 */
package com.mellalix.didi.business.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppMsg extends Msg {
	private int delivery;
	/**
	 * XmppReceiver sets this to 1 for every incoming chat message.
	 */
	private int status = 0;
	private String logoUrl;
	private String from;
	private String to;
	private String nickName;
	private String toId;
	/**
	 * Defaults to 1 (text). XmppReceiver sets 3 for audio and 5 for image. MsgCenter also reads 2,
	 * 4, 6 and 7 when it builds previews and chooses the message's direction.
	 */
	private int type2 = 1;
	/**
	 * The three extras default to the string "-1" rather than null.
	 */
	private String extraOne = "-1";
	private String extraTwo = "-1";
	/**
	 * XmppReceiver stores "" here when the packet has no demand id or has "0".
	 */
	private String demandId;

	private String extraThree = "-1";
	private int id;
	private String uid;
	private int msgType;
	private int readState;

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Overloads Msg.setType(MsgType) with an int type held in type2, so the two setters change
	 * different fields.
	 */
	public int getType() {
		return type2;
	}

	public void setType(int type) {
		this.type2 = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}

	public String getDemandId() {
		return demandId;
	}

	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}


	public String getExtraOne() {
		return extraOne;
	}
	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}
	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public String getExtraThree() {
		return extraThree;
	}

	public void setExtraThree(String extraThree) {
		this.extraThree = extraThree;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Appended after Msg's fields in this order. extraThree, id, uid, msgType and readState are
	 * not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(delivery);
		dest.writeInt(status);
		dest.writeString(logoUrl);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(nickName);
		dest.writeString(toId);
		dest.writeString(demandId);
		dest.writeInt(type2);
		dest.writeString(extraOne);
		dest.writeString(extraTwo);
	}

	/**
	 * The creator has to read fields in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new XmppMsgCreator();

	/**
	 * Two chat messages are equal when their packet ids match, or when both ids are null, whatever
	 * their other fields hold. For example, two copies of packet "p1" with different bodies are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof XmppMsg)) {
			return false;
		}
		XmppMsg other = (XmppMsg) o;
		Object packetId = this.getPacketId();
		return packetId == null ? other.getPacketId() == null : packetId.equals(other.getPacketId());
	}
}
