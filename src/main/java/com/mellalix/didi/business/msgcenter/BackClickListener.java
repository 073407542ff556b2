/*
 * Handles the back button of the system-message screen by passing each click to the held
 * activity's onBackPressed.
 */
package com.mellalix.didi.business.msgcenter;

import android.view.View;

/**
 * 返回按钮请求的监听事件
 */
class BackClickListener implements View.OnClickListener {
	/** 所持有的对象 */
	final MsgSystems activity;
	
	/** 设置持有对象 */
	BackClickListener(MsgSystems activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.onBackPressed();
	}
}
