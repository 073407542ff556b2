/*
 * Turns touch gestures on a WheelView into scrolling. A touch-down during a running scroll stops
 * the scroller, and a drag scrolls the wheel directly by the finger's vertical movement. A fling
 * starts the wheel's shared scroller and posts message 0, so the wheel's handler animates the
 * fling.
 */
package com.mellalix.didi.business.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{

  final WheelView wheelView;

  WheelGestureListener(WheelView wheelView)
  {
    this.wheelView = wheelView;
  }

  public boolean onDown(MotionEvent e)
  {
    // The scroll is stopped and the gesture claimed only while a scroll is in progress; otherwise
    // false is returned.
    if (this.wheelView.scrollingPerformed)
    {
      this.wheelView.scroller.forceFinished(true);
      this.wheelView.cancelScrolling();
      return true;
    }
    return false;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // The fling starts from the wheel's absolute position: current item times item height plus the
    // partial offset. For example, item 3 with height 40 and offset 10 gives 130.
    this.wheelView.lastScrollY = this.wheelView.scrollingOffset + this.wheelView.currentItem * this.wheelView.getItemHeight();
    // a cyclic wheel flings without bounds
    int maxY;
    if (this.wheelView.cyclic)
      maxY = Integer.MAX_VALUE;
    else
      maxY = this.wheelView.adapter.getItemsCount() * this.wheelView.getItemHeight();
    int minY;
    if (this.wheelView.cyclic)
      minY = -maxY;
    else
      minY = 0;
    // Velocity is negated and halved, so a 1000 px/s downward fling runs the scroller at -500 with
    // no horizontal movement.
    this.wheelView.scroller.fling(0, this.wheelView.lastScrollY, 0, (int)(-velocityY) / 2, 0, 0, minY, maxY);
    this.wheelView.setNextMessage(0);
    return true;
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    this.wheelView.startScrolling();
    this.wheelView.doScroll((int)-distanceY);
    return true;
  }
}
