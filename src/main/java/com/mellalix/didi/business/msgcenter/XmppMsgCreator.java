package com.mellalix.didi.business.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an XmppMsg from a Parcel; reads must follow the write order exactly.
 */
class XmppMsgCreator implements Parcelable.Creator {
	/**
	 * 创建单个 XmppMsg 对象
	 * 
	 * @param in Parcel 对象
	 */
	@Override
	public Object createFromParcel(Parcel in) {
		return createXmppMsg(in);
	}

	/**
	 * 创建接收的 XmppMsg 对象数组
	 * 
	 * @param size 数组大小
	 */
	@Override
	public Object[] newArray(int size) {
		return createXmppMsgArray(size);
	}

	/**
	 * 创建单个 XmppMsg 对象
	 * 
	 * @param in Parcel 对象
	 */
	public XmppMsg createXmppMsg(Parcel in) {
		XmppMsg p = new XmppMsg();

		String text;
		// The first five values are the shared Msg fields, in the same order as
		// SystemBeanMsgCreator reads them.
		text = in.readString();
		// Msg 对象属性
		p.setPacketId(text);

		text = in.readString();
		p.setBody(text);

		text = in.readString();
		p.setTime(text);

		text = in.readString();
		p.setType(Msg.MsgType.fromLabel(text));

		p.setState(in.readInt());
		// XmppMsg 对象属性
		p.setDelivery(in.readInt());
		p.setStatus(in.readInt());

		text = in.readString();
		p.setLogoUrl(text);

		text = in.readString();
		p.setFrom(text);

		text = in.readString();
		p.setTo(text);

		text = in.readString();
		p.setNickName(text);

		text = in.readString();
		p.setToId(text);

		text = in.readString();
		p.setDemandId(text);

		// setType is called twice: first with the MsgType from the label, then here with an int
		// read after demandId. Both positions must match the writer.
		p.setType(in.readInt());

		text = in.readString();
		p.setExtraOne(text);

		text = in.readString();
		p.setExtraTwo(text);

		return p;
	}

	/**
	 * 创建接收的 XmppMsg 对象数组
	 * 
	 * @param size 数组大小
	 */
	public XmppMsg[] createXmppMsgArray(int size) {
		return new XmppMsg[size];
	}
}
