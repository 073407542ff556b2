package com.mellalix.didi.business.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touch gestures into wheel scrolling. Drags call doScroll directly, while flings run
 * through the scroller and the scroll handler.
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{

  final WheelView wheelView;

  WheelGestureListener(WheelView paramWheelView)
  {
    this.wheelView = paramWheelView;
  }

  public boolean onDown(MotionEvent paramMotionEvent)
  {
    // A down touch consumes the event only when it interrupts a scroll or fling that is already
    // running.
    if (this.wheelView.scrollingPerformed)
    {
      this.wheelView.scroller.forceFinished(true);
      this.wheelView.cancelScrolling();
      return true;
    }
    return false;
  }

  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // The fling starts from the absolute pixel position. For example, item 3 with height 40 and
    // offset 5 gives 125.
    this.wheelView.lastScrollY = this.wheelView.scrollingOffset + this.wheelView.currentItem * this.wheelView.getItemHeight();
    // a cyclic wheel flings without bounds
    int i;
    if (this.wheelView.cyclic)
      i = 2147483647;
    else
      i = this.wheelView.adapter.getItemsCount() * this.wheelView.getItemHeight();
    int j;
    if (this.wheelView.cyclic)
      j = -i;
    else
      j = 0;
    // Velocity is inverted and halved. Non-cyclic wheels stay within 0..itemCount*itemHeight.
    this.wheelView.scroller.fling(0, this.wheelView.lastScrollY, 0, (int)(-paramFloat2) / 2, 0, 0, j, i);
    // Message 0 marks a fling, so the handler justifies the wheel once it settles.
    this.wheelView.setNextMessage(0);
    return true;
  }

  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    this.wheelView.startScrolling();
    this.wheelView.doScroll((int)-paramFloat2);
    return true;
  }
}
