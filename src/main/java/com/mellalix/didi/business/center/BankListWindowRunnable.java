/*
 * Adds the BankListView's overlay view to that view's window manager as a wrap-content,
 * translucent application window that takes neither touches nor focus, so input reaches the
 * windows beneath it.
 */
package com.mellalix.didi.business.center;

import android.graphics.PixelFormat;
import android.view.WindowManager;

class BankListWindowRunnable implements Runnable {
  final BankListView view;

  BankListWindowRunnable(BankListView view) {
    this.view = view;
  }

  @Override
  public void run() {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);
    view.windowManager.addView(view.overlayView, params);
  }
}
