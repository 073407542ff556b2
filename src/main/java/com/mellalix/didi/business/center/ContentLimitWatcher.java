/*
 * Watches the content field of OrderDetailAddProgress. Before each edit it saves the current
 * trimmed text into contentText; after each edit it updates the character counter and warns when
 * the limit is reached.
 */
package com.mellalix.didi.business.center;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

class ContentLimitWatcher implements TextWatcher {

		final OrderDetailAddProgress progress;

		ContentLimitWatcher(OrderDetailAddProgress progress) {
			this.progress = progress;
		}


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Runs before the edit is applied, so contentText holds the text as it was before this
			// change.
			this.progress.contentText = this.progress.contentEdit.getText()
					.toString().trim();

		}


		@Override
		public void afterTextChanged(Editable s) {
			// The length is taken after trim, so surrounding spaces are not counted: "hi  " shows
			// 2/70.
			String subString = this.progress.contentEdit.getText().toString()
					.trim();

			// The field takes at most 70 characters (maxLength), so the toast fires when the
			// trimmed text reaches 70. The counter reads e.g. 12/70.
			if (subString.length() == 70) {
				this.progress.showDialog(
						this.progress.getString(R.string.input_limit70),
						ToastState.LOAD_SUCCESS);
			}
			this.progress.countView.setText(subString.length() + "/70");
		}


	}
