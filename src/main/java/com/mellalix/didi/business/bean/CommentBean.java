package com.mellalix.didi.business.bean;

import java.util.List;

/** A customer's comment on an order, with its three ratings and the replies under it. */
public class CommentBean {

	private int id;
	private String photo;
	private String content;
	private String nickname;
	private String addTime;
	private String parentName;
	private List<CommentReply> replies;
	private String integrityIndex;
	private String serviceQuality;
	private String attitude;
	private String username;

	public CommentBean(int id, String photo, String content, String nickname, String addTime, String parentName,
			List<CommentReply> replies, String integrityIndex, String serviceQuality, String attitude, String username) {
		this.id = id;
		this.photo = photo;
		this.content = content;
		this.nickname = nickname;
		this.addTime = addTime;
		this.parentName = parentName;
		this.replies = replies;
		this.integrityIndex = integrityIndex;
		this.serviceQuality = serviceQuality;
		this.attitude = attitude;
		this.username = username;
	}

	public int getId() {
		return id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getParentName() {
		return parentName;
	}

	public List<CommentReply> getReplies() {
		return replies;
	}

	public String getIntegrityIndex() {
		return integrityIndex;
	}

	public String getServiceQuality() {
		return serviceQuality;
	}

	public String getAttitude() {
		return attitude;
	}

	public String getUsername() {
		return username;
	}

	public String getNickName() {
		return nickname;
	}

	public String getName() {
		return nickname;
	}

	public String getUserName() {
		return username;
	}

	/** The username is the customer's phone number. */
	public String getPhone() {
		return username;
	}

	public String getIcon() {
		return photo;
	}

	public String getTime() {
		return addTime;
	}

	public String getType() {
		return parentName;
	}

	public String getZhishuRating() {
		return integrityIndex;
	}

	public String getZhiliangRating() {
		return serviceQuality;
	}

	public String getTaiduRating() {
		return attitude;
	}
}
