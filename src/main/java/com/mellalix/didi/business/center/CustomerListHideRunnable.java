package com.mellalix.didi.business.center;

import android.view.View;

/**
 * Hides the letter overlay of the CustomerList that owns holder.
 */
class CustomerListHideRunnable implements Runnable {
    final CustomerList.LetterSelectListener holder;

    CustomerListHideRunnable(CustomerList.LetterSelectListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.owner.letterOverlay.setVisibility(View.INVISIBLE);
    }
}
