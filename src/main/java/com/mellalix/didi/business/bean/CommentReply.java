package com.mellalix.didi.business.bean;

/** A merchant's reply under a customer comment. */
public class CommentReply {

	private int id;
	private String content;
	private String addTime;

	public CommentReply(int id, String content, String addTime) {
		this.id = id;
		this.content = content;
		this.addTime = addTime;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getTime() {
		return addTime;
	}
}
