/*
 * Hides the upload loading dialog. Then, unless pathList is null or empty, it calls
 * Register_3.loadData with code 104 to submit the collected paths.
 */
package com.mellalix.didi.business.register;

//完成图片上传
class Register3UploadDoneTask implements Runnable{

	final Register3UploadTask task;
	
	Register3UploadDoneTask(Register3UploadTask task2) {
		task = task2;
	}

	@Override
	public void run() {
		task.register3.loadingDialog.hide();// 上传完毕、提交给服务器，由服务器返回

		if (task.register3.pathList == null || task.register3.pathList.isEmpty()) {
			return;
		}
		task.register3.loadData(null, null, 104, null);
	}

}
