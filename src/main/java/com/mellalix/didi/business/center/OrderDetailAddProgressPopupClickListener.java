package com.mellalix.didi.business.center;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

class OrderDetailAddProgressPopupClickListener implements OnClickListener {

		final OrderDetailAddProgress progress;
		OrderDetailAddProgressPopupClickListener(OrderDetailAddProgress progress) {

			this.progress = progress;
		}


		@Override
		public void onClick(View v) {
			this.progress.hideCurrentKeyboard();
			// At most four images: once four are picked, the toast shows instead of the picker.
			if (this.progress.imageCount < 4) {

				// A tap opens the popup when it is not showing; a tap while it shows only sets the
				// flag back and dismisses nothing.
				if (this.progress.popupClosed || !this.progress.pickerPopup.isShowing()) {
					this.progress.pickerPopup
							.setAnimationStyle(R.style.popu_animation);

					this.progress.pickerPopup.showAtLocation(

					(View) this.progress.findViewById(R.id.jinduView), Gravity.BOTTOM, 0,
							0);

					this.progress.popupClosed = false;
				} else {
					this.progress.popupClosed = true;

				}

			} else {

				this.progress.showDialog(
						this.progress.getString(R.string.only_four_pic),
						LoadingToast.ToastState.LOAD_FAILURE);

			}
		}


	}
