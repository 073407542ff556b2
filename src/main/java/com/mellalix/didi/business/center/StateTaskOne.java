/*
 * Carries a response from DidiActivity's MessageHandler to handleBusinessResult with code 11, the
 * request code ModeClickListener sends when isOpened is "0".
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.network.ResponseCallback;

class StateTaskOne implements Runnable {
    final DidiActivity.MessageHandler owner;
    private final ResponseCallback.Response result;

    StateTaskOne(DidiActivity.MessageHandler owner, ResponseCallback.Response result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.handleBusinessResult(result, 11);
    }
}
