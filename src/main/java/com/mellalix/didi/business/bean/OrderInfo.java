package com.mellalix.didi.business.bean;

import java.util.List;

/** One order in full, as the order detail screens show it. */
public class OrderInfo {

	private String icon;
	private String parentName;
	private String username;
	private String sex;
	private String serviceName;
	private String addTime;
	private String status;
	private String remark;
	private String location;
	private String voice;
	private List<ProcessBean> progress;
	private String sid;
	private List<CommentBean> comments;
	private String orderId;
	private String did;
	private String userId;
	private String photo;
	private String nickname;
	private String bindStatus;

	public OrderInfo(String icon, String parentName, String username, String sex, String serviceName, String addTime,
			String status, String remark, String location, String voice, List<ProcessBean> progress, String sid,
			List<CommentBean> comments, String orderId, String did, String userId, String photo, String nickname) {
		this.icon = icon;
		this.parentName = parentName;
		this.username = username;
		this.sex = sex;
		this.serviceName = serviceName;
		this.addTime = addTime;
		this.status = status;
		this.remark = remark;
		this.location = location;
		this.voice = voice;
		this.progress = progress;
		this.sid = sid;
		this.comments = comments;
		this.orderId = orderId;
		this.did = did;
		this.userId = userId;
		this.photo = photo;
		this.nickname = nickname;
	}

	/** The express form also carries the waybill binding status ("pstatus"). */
	public OrderInfo(String icon, String parentName, String username, String sex, String serviceName, String addTime,
			String status, String remark, String location, String voice, List<ProcessBean> progress, String sid,
			List<CommentBean> comments, String orderId, String did, String userId, String photo, String nickname,
			String bindStatus) {
		this(icon, parentName, username, sex, serviceName, addTime, status, remark, location, voice, progress, sid,
				comments, orderId, did, userId, photo, nickname);
		this.bindStatus = bindStatus;
	}

	public String getIcon() {
		return icon;
	}

	public String getParentName() {
		return parentName;
	}

	public String getUsername() {
		return username;
	}

	public String getSex() {
		return sex;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getStatus() {
		return status;
	}

	public String getRemark() {
		return remark;
	}

	public String getLocation() {
		return location;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoiceUrl() {
		return voice;
	}

	public List<ProcessBean> getProgress() {
		return progress;
	}

	public String getSid() {
		return sid;
	}

	public List<CommentBean> getComments() {
		return comments;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDid() {
		return did;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public String getNickName() {
		return nickname;
	}

	public String getUserName() {
		return username;
	}
}
