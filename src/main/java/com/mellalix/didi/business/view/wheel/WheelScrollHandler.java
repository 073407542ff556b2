/*
 * Drives each animation step of a WheelView's scroller. It advances the scroller, passes the
 * change since the last step to doScroll, and reposts the same message until the scroller
 * finishes. It then justifies the wheel for message 0 or ends scrolling for any other message.
 */
package com.mellalix.didi.business.view.wheel;

import android.os.Handler;
import android.os.Message;

class WheelScrollHandler extends Handler
{

  final WheelView wheelView;

  WheelScrollHandler(WheelView wheelview)
  {
    wheelView = wheelview;
  }

  public void handleMessage(Message message)
  {
    wheelView.scroller.computeScrollOffset();
    int i = wheelView.scroller.getCurrY();
    int j = wheelView.lastScrollY - i;
    wheelView.lastScrollY = i;
    if (j != 0)
      wheelView.doScroll(j);
    // Within one pixel of the end, the scroller is forced finished, so the loop stops instead of
    // reposting for sub-pixel steps.
    if (Math.abs(i - wheelView.scroller.getFinalY()) < 1)
    {
      j = wheelView.scroller.getFinalY();
      wheelView.scroller.forceFinished(true);
    }
    if (!wheelView.scroller.isFinished())
      wheelView.animationHandler.sendEmptyMessage(message.what);
    else
    if (message.what == 0)
      wheelView.justify();
    else
      wheelView.finishScrolling();
  }
}
