/*
 * UI-thread step of Register3UploadTask that shows Register_3's loading dialog and makes it
 * non-cancelable while images upload.
 */
package com.mellalix.didi.business.register;

//开始提交申请，显示提交等待界面
class Register3ShowProgressTask implements Runnable{

	final Register3UploadTask task;
	
	Register3ShowProgressTask(Register3UploadTask task2) {
		task = task2;
	}

	@Override
	public void run() {
		// 提交开始，显示进度条界面
		task.register3.loadingDialog.show();
		task.register3.loadingDialog.setCancelable(false);
	}

}
