/*
 * Handles row taps in the system-message list: only in edit mode does a tap toggle that row's
 * checkbox and store the new state under its position in the adapter's shared map.
 */
package com.mellalix.didi.business.msgcenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * 条目中每个模块的 checkBox 单击事件的监听实现
 */
class ItemCheckListener implements AdapterView.OnItemClickListener {
	/** 所持有的对象 */
	final MsgSystems activity;
	
	/** 设置持有对象 */
	ItemCheckListener(MsgSystems activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View v, int position, long id) {
		
		// 当编辑状态修改 checkbox 的状态
		if (MsgSystems.editing) {
			SystemMsgAdapter.ViewHolder vHollder = (SystemMsgAdapter.ViewHolder) v.getTag();
			vHollder.checkBox.toggle();
			SystemMsgAdapter.getCheckedStates().put(position, vHollder.checkBox.isChecked());
		}
	}
}
