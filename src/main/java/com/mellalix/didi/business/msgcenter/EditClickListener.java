/*
 * Switches the system-message list between browsing and editing. Leaving edit mode removes every
 * message whose position is checked in the adapter's shared map, then clears those marks. When
 * there are no messages, a failure toast is shown and the mode stays unchanged.
 */
package com.mellalix.didi.business.msgcenter;

import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑按钮点击事件
 */
class EditClickListener implements View.OnClickListener {
	/** 所持有的对象 */
	final MsgSystems activity;
	
	/** 设置持有对象 */
	EditClickListener(MsgSystems activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		List list = activity.msgManager.getSystemMsgList();
		if (list == null || list.size() <= 0) {
			activity.showDialog(activity.context.getResources().getString(
				R.string.content_sys_no_msg), LoadingToast.ToastState.LOAD_FAILURE);
			return;
		}
		
		// 修改编辑或者删除
		MsgSystems.editing = !MsgSystems.editing;
		// The static flag has already been flipped, so false here means the button was pressed
		// while editing, which confirms the removal.
		if (!MsgSystems.editing) {
			activity.editView.setText(activity.context.getResources().getString(
				R.string.edit));
			// selectedMsgs is created on first use and then reused; it is cleared before each
			// collection.
			if (activity.selectedMsgs == null) {
				activity.selectedMsgs = new ArrayList<Integer>();
			}
			
			activity.selectedMsgs.clear();
			// 找出选中的消息
			for (int i = 0; i < SystemMsgAdapter.getCheckedStates().size(); i++) {
				// Map positions are read as list indices, e.g. entry 2 set to true collects the
				// sysId of list.get(2).
				if ((Boolean) SystemMsgAdapter.getCheckedStates().get(i)) {
					SystemBeanMsg msg = (SystemBeanMsg) list.get(i);
					activity.selectedMsgs.add(msg.getSysId());
				}
			}
			// 数据库中删除被标记的消息, 更新内存中的消息
			activity.msgManager.deleteSystemMsgs(activity.selectedMsgs);
			// 重新渲染, 从新加载列表
			activity.refreshList();
			// 重新渲染, 恢复标记为状态
			for (int i = 0; i < SystemMsgAdapter.getCheckedStates().size(); i++) {
				// The marks are reset only after the list reloads, so the next edit session starts
				// with nothing checked.
				SystemMsgAdapter.getCheckedStates().put(i, false);
			}
		}
		else {
			activity.editView.setText(activity.context.getResources().getString(
				R.string.remove));
		}
		
		// 刷新选中框
		activity.refreshList();
	}
}
