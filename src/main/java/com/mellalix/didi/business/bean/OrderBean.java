package com.mellalix.didi.business.bean;

/** One row of the merchant's order list. */
public class OrderBean {

	private String orderId;
	private int did;
	private int status;
	private String username;
	private String photo;
	private String addTime;
	private String remark;
	private String voice;
	private String parentName;
	private String icon;
	private String serviceName;
	private ProcessBean process;
	private String sid;
	private String nickname;

	public OrderBean(String orderId, int did, int status, String username, String photo, String addTime,
			String remark, String voice, String parentName, String icon, String serviceName, ProcessBean process,
			String sid, String nickname) {
		this.orderId = orderId;
		this.did = did;
		this.status = status;
		this.username = username;
		this.photo = photo;
		this.addTime = addTime;
		this.remark = remark;
		this.voice = voice;
		this.parentName = parentName;
		this.icon = icon;
		this.serviceName = serviceName;
		this.process = process;
		this.sid = sid;
		this.nickname = nickname;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getDid() {
		return did;
	}

	public int getStatus() {
		return status;
	}

	public String getUsername() {
		return username;
	}

	public String getPhoto() {
		return photo;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getRemark() {
		return remark;
	}

	public String getVoice() {
		return voice;
	}

	public String getParentName() {
		return parentName;
	}

	public String getIcon() {
		return icon;
	}

	public String getServiceName() {
		return serviceName;
	}

	public ProcessBean getProcess() {
		return process;
	}

	public String getSid() {
		return sid;
	}

	public String getNickname() {
		return nickname;
	}

	/** Service id; "1" is express delivery. */
	public String getOrderType() {
		return sid;
	}

	/** Service id the list icon is chosen by. */
	public String getServiceType() {
		return icon;
	}

	/** The order list carries no sex, so it is unknown (0). */
	public int getSex() {
		return 0;
	}

	public String getTypeName() {
		return serviceName;
	}

	public String getUserName() {
		return nickname;
	}

	/** The username is the customer's phone number. */
	public String getPhone() {
		return username;
	}

	public String getDescription() {
		return remark;
	}

	public String getDemandTime() {
		return addTime;
	}

	public String getDemandTag() {
		return parentName;
	}

	/** Latest progress of the order. */
	public ProcessBean getRobRecord() {
		return process;
	}

	public String getVoiceUrl() {
		return voice;
	}
}
