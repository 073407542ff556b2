/*
 * Timer task that posts message 1001 to SipCallStatus's handler; that activity schedules it once a
 * second to refresh the call display.
 */
package com.mellalix.didi.business.sip;

import java.util.TimerTask;

class CallTimeTickTask extends TimerTask {
    final SipCallStatus activity;

    CallTimeTickTask(SipCallStatus activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posting through the handler moves the work from the Timer thread to the handler's
        // thread, where views can be changed.
        this.activity.handler.sendEmptyMessage(1001);
    }
}
