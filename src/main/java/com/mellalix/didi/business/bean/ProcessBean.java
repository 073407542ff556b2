/*
 * Step record with content text, an add time and an optional image list, set through its
 * constructors and read through public getters.
 */
package com.mellalix.didi.business.bean;

import java.util.ArrayList;

public class ProcessBean {
	
	String content;
	
	String addtime;
	
	ArrayList imgs;

	public String getContent() {
		return content;
	}


	public String getAddtime() {
		return addtime;
	}


	public ArrayList getImgs() {
		return imgs;
	}

	/**
	 * Leaves imgs null, so getImgs returns null and toString prints imgs=null.
	 */
	public ProcessBean(String content, String addtime) {
		this.content = content;
		this.addtime = addtime;
	}
	
	public ProcessBean(String content, String addtime,ArrayList imgs) {
		this.content = content;
		this.addtime = addtime;
		this.imgs = imgs;
	}

	@Override
	public String toString() {
		return "ProcessBean [content=" + content + ", addtime=" + addtime
				+ ", imgs=" + imgs + "]";
	}

}
