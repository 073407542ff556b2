/*
 * Runnable that clears DidiActivity's isExit flag when it runs.
 */
package com.mellalix.didi.business.center;

class ResetFlagTask implements Runnable {
    final DidiActivity activity;

    ResetFlagTask(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isExit = false;
    }
}
