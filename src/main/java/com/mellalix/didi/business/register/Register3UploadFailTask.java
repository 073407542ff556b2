/*
 * UI-thread step for an upload reply that could not be parsed as the expected JSON. It hides the
 * loading dialog and always shows the timeout text as a failure.
 */
package com.mellalix.didi.business.register;

import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

class Register3UploadFailTask implements Runnable{

	final Register3UploadTask task;
	
	Register3UploadFailTask(Register3UploadTask task2) {
		task = task2;
	}

	@Override
	public void run() {

		task.register3.loadingDialog.hide();
		task.register3.showDialog(NetworkMessageHelper.getTimeoutText(), ToastState.LOAD_FAILURE);
	}

}
