/*
 * Toggles voice playback on OrderDetailForOther. A click while audioHelper plays stops it and
 * resets voiceLengthText using voicePlayTask's duration. Otherwise it prepares audioHelper with
 * the voiceLoading view and plays the cached copy of the order's voice URL.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

class OtherPlayClickListener implements OnClickListener {

	final OrderDetailForOther.MessageHandler holder;

	OtherPlayClickListener(OrderDetailForOther.MessageHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (this.holder.outer.audioHelper.isPlaying()) {
			this.holder.outer.audioHelper.stop();
			this.holder.outer.voiceLengthText.setText("听听TA的需求("
					+ this.holder.outer.voicePlayTask.getDuration() + ")");
		} else {
			this.holder.outer.audioHelper.prepare(
					this.holder.outer,
					this.holder.outer.voiceLoading);
			this.holder.outer.audioHelper
					.play(this.holder.outer.voicePlayTask
							.getCachePath(this.holder.outer.orderInfo.getVoiceUrl()));
		}
	}


}
