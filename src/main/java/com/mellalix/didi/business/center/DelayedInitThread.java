/*
 * Background thread that waits one second, then saves the update time and calls toggleBusiness(0);
 * an interrupted sleep is ignored and both steps still run.
 */
package com.mellalix.didi.business.center;

class DelayedInitThread extends Thread {
    final DidiActivity activity;

    DelayedInitThread(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        activity.app4.saveUpdateTime();
        activity.toggleBusiness(0);
    }
}
