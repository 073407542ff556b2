package com.mellalix.didi.business.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SystemBeanMsg from a Parcel. Parcel carries no field names, so the read order must
 * match the write order exactly.
 */
class SystemBeanMsgCreator implements Parcelable.Creator {
	/**
	 * 创建单个 SystemBeanMsg 对象
	 * 
	 * @param in
	 *        Parcel 对象
	 */
	@Override
	public Object createFromParcel(Parcel in) {
		return createSystemBeanMsg(in);
	}
	
	/**
	 * 创建接收的 SystemBeanMsg 对象数组
	 * 
	 * @param size
	 *        数组大小
	 */
	@Override
	public Object[] newArray(int size) {
		return createSystemBeanMsgArray(size);
	}
	
	/**
	 * 创建单个 SystemBeanMsg 对象
	 * 
	 * @param in
	 *        Parcel 对象
	 */
	public SystemBeanMsg createSystemBeanMsg(Parcel in) {
		SystemBeanMsg p = new SystemBeanMsg();
		
		String text;
		// Msg 对象属性
		text = in.readString();
		p.setPacketId(text);
		
		text = in.readString();
		p.setBody(text);
		
		text = in.readString();
		p.setTime(text);
		
		text = in.readString();
		// The type travels as its label string and is mapped back by fromLabel.
		p.setType(Msg.MsgType.fromLabel(text));
		
		p.setState(in.readInt());
		// SystemBeanMsg 对象属性
		p.setCode(in.readInt());
		p.setSysId(in.readInt());
		
		text = in.readString();
		p.setTitle(text);
		
		text = in.readString();
		p.setContent(text);
		
		p.setCode2(in.readInt());
		p.setFlag(in.readInt());
		
		text = in.readString();
		p.setExtra(text);
		
		return p;
	}
	
	/**
	 * 创建接收的 SystemBeanMsg 对象数组
	 * 
	 * @param size
	 *        数组大小
	 */
	public SystemBeanMsg[] createSystemBeanMsgArray(int size) {
		return new SystemBeanMsg[size];
	}
}
