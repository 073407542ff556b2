/*
 * UI-thread step for an upload the server refused. It hides the loading dialog and shows a failure
 * message: the timeout text for code 503, and the network error text for any other code, including
 * status 0.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

//图片上传异常
class Register3UploadErrorTask implements Runnable{

	final Register3UploadTask task;
	private final int errorCode;
	
	Register3UploadErrorTask(Register3UploadTask task2,int errorcode) {
		task = task2;
		errorCode = errorcode;
	}

	@Override
	public void run() {
		task.register3.loadingDialog.hide();
		if (errorCode == 503) {// 提交超时
			task.register3.showDialog(NetworkMessageHelper.getTimeoutText(), ToastState.LOAD_FAILURE);
		} else {// 提交失败：500，或上传被拒绝，如 status 0
			task.register3.showDialog(NetworkMessageHelper.getNetworkErrorText(), ToastState.LOAD_FAILURE);
		}

	}

}
