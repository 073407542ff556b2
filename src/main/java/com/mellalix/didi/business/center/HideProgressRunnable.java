/*
 * Hides the add-progress loading dialog. ImageUploadTask2 posts it on the UI thread after a JSON
 * parse error.
 */
package com.mellalix.didi.business.center;

class HideProgressRunnable implements Runnable {

		final ImageUploadTask2 task;

		HideProgressRunnable(ImageUploadTask2 task) {
			this.task = task;
		}


		@Override
		public void run() {
			task.submitListener.progress.loadingDialog.hide();
		}


	}
