/*
 * Removes a chosen picture from OrderDetailAddProgress when its grid cell is tapped, keeping the
 * slot list the same length.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class PictureRemoveItemClickListener implements OnItemClickListener {

		final OrderDetailAddProgress progress;

		PictureRemoveItemClickListener(OrderDetailAddProgress progress) {
			this.progress = progress;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps on empty slots are ignored. Tapping index 0 of [a, b, "", ""] gives [b, "", "",
			// ""] and lowers imageCount by one.
			if (!this.progress.imagePaths.get(position).equals("")) {
				this.progress.imagePaths.remove(position);
				this.progress.imageCount -= 1;
				this.progress.imagePaths.add(this.progress.imagePaths.size(), "");
				progress.imageAdapter
						.updateItems(this.progress.imagePaths, true);
			}
		}


	}
