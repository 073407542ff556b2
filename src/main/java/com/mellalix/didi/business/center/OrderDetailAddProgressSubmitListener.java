/*
 * Validates and starts the submission of a progress entry. A click hides the keyboard, then
 * requires a network connection and submitting set to true, which here means a submit is allowed.
 * Text-only entries go straight to submitProgress(3); entries with images start ImageUploadTask2
 * on a new thread behind a loading dialog that cannot be cancelled.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.ixberia.core.network.NetworkUtil;

class OrderDetailAddProgressSubmitListener implements OnClickListener {

		final OrderDetailAddProgress progress;


		OrderDetailAddProgressSubmitListener(OrderDetailAddProgress progress) {
			this.progress = progress;
		}


		@Override
		public void onClick(View v) {
			progress.hideCurrentKeyboard();
			if (!NetworkUtil.isNetworkAvailable(progress)) {
				progress.showDialog(
						progress.getString(R.string.network_error),
						ToastState.LOAD_FAILURE);
			} else {
				if (progress.submitting) {
					if (this.progress.imageCount == 0) {
						if (this.progress.contentEdit.getText().toString()
								.equals("")) {
							progress.showDialog(
									progress.getString(R.string.please_input_content),
									ToastState.LOAD_FAILURE);
						} else {
							// Clearing the flag first blocks repeat clicks until a failure path
							// sets it back to true.
							this.progress.submitting = false;
							// upload
							this.progress.submitProgress(3);
						}
					} else {
						this.progress.submitting = false;
						// upload imgs
						this.progress.loadingDialog.show();
						this.progress.loadingDialog.setCancelable(false);
						Thread uploadThread = new Thread(
								new ImageUploadTask2(this));
						uploadThread.start();
					}
				}

			}
		}


	}
