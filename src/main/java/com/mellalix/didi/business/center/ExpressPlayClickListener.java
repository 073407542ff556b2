/*
 * Toggles voice playback on the express order screen. If sessionHelper is playing, it stops and
 * resets the label using voicePlayer's duration. Otherwise it prepares the helper with the
 * voiceLoading view and plays the cached file for the order's voice URL.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class ExpressPlayClickListener implements OnClickListener {

	final OrderDetailForExpress.DetailHandler holder;

	ExpressPlayClickListener(OrderDetailForExpress.DetailHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (this.holder.outer.sessionHelper.isPlaying()) {
			this.holder.outer.sessionHelper.stop();
			this.holder.outer.voiceLength.setText("听听TA的需求("
					+ this.holder.outer.voicePlayer.getDuration() + ")");
		} else {
			this.holder.outer.sessionHelper.prepare(this.holder.outer,
							this.holder.outer.voiceLoading);
			this.holder.outer.sessionHelper
					.play(this.holder.outer.voicePlayer
							.getCachePath(this.holder.outer.order.getVoiceUrl()));
		}
	}


}
