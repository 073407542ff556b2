/*
 * Passes the response to handleBusinessResult with code 12, the request code ModeClickListener
 * sends when isOpened is "1".
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.network.ResponseCallback;

class StateTaskTwo implements Runnable {
    final DidiActivity.MessageHandler owner;
    private final ResponseCallback.Response result;

    StateTaskTwo(DidiActivity.MessageHandler owner,
                 ResponseCallback.Response result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.handleBusinessResult(result, 12);
    }

}
