/*
 * Toggles voice playback on the need detail screen, reaching the activity through the handler's
 * outer field. While helper plays, a click stops it and resets voiceLengthText with voicePlayer's
 * duration. Otherwise it prepares helper with the voiceLoading view and plays the cached file for
 * voiceUrl.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.view.View.OnClickListener;

import com.mellalix.didi.business.center.NeedDetailActivity.DemandHandler;

class NeedDetailPlayClickListener implements OnClickListener {

	final DemandHandler holder;

	NeedDetailPlayClickListener(DemandHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (this.holder.outer.helper.isPlaying()) {
			this.holder.outer.helper.stop();
			this.holder.outer.voiceLengthText.setText("听听TA的需求("+ this.holder.outer.voicePlayer.getDuration()+ ")");
		} else {
			this.holder.outer.helper.prepare(this.holder.outer,
							this.holder.outer.voiceLoading);
			this.holder.outer.helper
					.play(this.holder.outer.voicePlayer
							.getCachePath(this.holder.outer.voiceUrl));
		}
	}


}
