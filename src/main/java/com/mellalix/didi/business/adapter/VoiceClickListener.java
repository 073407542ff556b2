/*
 * Plays an order's voice clip on tap. It stops any current playback, points the ticker's callback
 * at this row's spinner and plays the cached file from the owner's voicePlayer. It then records
 * this row's length view and text for ProgressUpdater and stopLoading.
 */
package com.mellalix.didi.business.adapter;

import android.view.View;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.OrderBean;
import com.mellalix.didi.business.xmpp.CycleLoading;

class VoiceClickListener implements View.OnClickListener {

    final RobBillAdapter owner;
    private final OrderBean order;
    VoiceClickListener(RobBillAdapter owner, OrderBean order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        owner.ticker.stop();

        CycleLoading iv = (CycleLoading) v.findViewById(R.id.voiceIco);
        owner.ticker.setLoadingCallback(owner, iv);
        owner.ticker.play(owner.voicePlayer.getCachePath(order.getVoiceUrl()));
        owner.lengthView = (TextView) v.findViewById(R.id.voiceLength);
        // Saved so stopLoading can restore the original length once playback ends.
        owner.currentLength = owner.lengthView.getText().toString();
    }
}
