package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class UploadTimeoutRunnable implements Runnable {

		final ImageUploadTask2 task;

		UploadTimeoutRunnable(ImageUploadTask2 task) {
			this.task = task;
		}

		/**
		 * Posted to the UI thread when the server status is not 1 or the upload fails: shows net_time_out and hides
		 * the loading dialog.
		 */
		@Override
		public void run() {



			this.task.submitListener.progress.showDialog(
					this.task.submitListener.progress.getString(R.string.net_time_out),
					LoadingToast.ToastState.LOAD_FAILURE);
			task.submitListener.progress.loadingDialog.hide();
		}


	}
