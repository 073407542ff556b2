/*
 * Opens the image browser with the message's content as its single URL, starting at index 0.
 */
package com.mellalix.didi.business.msgcenter;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.imageBrowse.ImageBrowserAct;

import java.util.ArrayList;
import java.util.List;

// 图片同时设置点击事件，点击打开大图浏览
class ImageClickListener implements View.OnClickListener {
	
	
	final  SystemMsgAdapter  adapter;
	
	private final SystemBeanMsg msg;
	
	ImageClickListener(SystemMsgAdapter adapter, SystemBeanMsg msg) {
		this.adapter = adapter;
		this.msg = msg;
	}
	
	@Override
	public void onClick(View v) {
		// resumed2 works as a one-shot gate: it is cleared after launching, so repeated taps start
		// only one browser until other code sets it to true again.
		if (MsgSystems.resumed2) {
			Intent intent = new Intent(adapter.context,
				ImageBrowserAct.class);
			
			List<String> images = new ArrayList<String>();
			images.add(msg.getContent());
			intent.putExtra("image_urls", images
				.toArray(new String[images.size()]));
			intent.putExtra("image_index", 0);
			adapter.context.startActivity(intent);
			MsgSystems.resumed2 = false;
		}
		
	}
}
