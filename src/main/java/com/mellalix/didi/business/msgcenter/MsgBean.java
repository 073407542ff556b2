/*
 * Summary row of the message center, one per session, built by MsgCenter.saveMsg and passed to the
 * store. Its fields are public and also have accessors.
 */
package com.mellalix.didi.business.msgcenter;

import java.io.Serializable;

public class MsgBean implements Serializable {
	/**
	 * MsgCenter sets this to "-23" for the system-message row, and to the demand id or peer id for
	 * a chat row.
	 */
	public String key;
	public String time;
	public String title;
	public String content;
	public int status;
	public String logo;
	/**
	 * This is a String because it is copied straight from the store's unread-count queries.
	 */
	public String unreadCount;
	/**
	 * DeleteClickListener turns an empty value into 0 and parses any other value as an int.
	 */
	public String sourceId;
	public int kind;
	/**
	 * Must hold an integer string, because DeleteClickListener parses it with parseInt when the
	 * row is deleted.
	 */
	public String demandId;
	public String sender;
	public int id;

	public void setId(int id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}
	
	public void setSender(String sender) {
		this.sender = sender;
	}
	
	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getDemandId() {
		return demandId;
	}
	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}

}
