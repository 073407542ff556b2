/*
 * Fixed storage directories under the SD card path: one for sent voice files, one for received
 * voice files and one for cached images. Each ends in a slash, so a file name can be appended
 * directly.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;

/**
 * @ClassName CachePaths
 * @Description 聊天的时候 前缀地址 保存地址来这里
 */
public class CachePaths {


	public static final String voiceSendPath = XmppFileHelper.getSDCardPath()
			+ File.separator + "appdata/" + "xmppvoice/send/";
	public static final String voiceReceivePath = XmppFileHelper.getSDCardPath()
			+ File.separator + "appdata/" + "xmppvoice/receive/";

	public static final String imgCachePath = XmppFileHelper.getSDCardPath()
			+ File.separator + "appdata/" + "ImgCache/";
	
}
