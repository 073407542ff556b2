/*
 * Loading indicator that cycles through a set of drawables. startLoading shows the start image and
 * starts FrameLoopThread, which sleeps for the interval and posts message 0 each turn, and
 * handleLoadMessage then shows the next frame. When the loop ends, it posts message 1 and the stop
 * image is shown. setFrames must be called before startLoading.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellalix.didi.business.R;

public class CycleLoading extends BaseLoading {
    /**
     * Frame images supplied through setFrames; startLoading throws when they are null.
     */
    Drawable[] frames;

    Drawable startDrawable;

    Drawable stopDrawable;

    ImageView imageView;

    /**
     * stopped ends the frame loop, while running keeps startLoading from starting a second loop
     * until the current one exits.
     */
    boolean stopped = false;

    boolean running = false;

    private int frameIndex = -1;

    FrameLoopThread loopThread;

    @Override
    protected void handleLoadMessage(Message msg) {
        if (!stopped) {
            if (msg.what == 1) {
                imageView.setImageDrawable(stopDrawable);
            } else {
                // Wraps around: with 4 frames, index 3 resets to -1 and the increment shows frame
                // 0.
                if (frameIndex == frames.length - 1)
                    frameIndex = -1;
                frameIndex++;
                imageView.setImageDrawable(frames[frameIndex]);
            }
        } else {
            // After stopLoading, any frame message still queued shows the stop image instead of a
            // frame.
            imageView.setImageDrawable(stopDrawable);
        }
    }

    public CycleLoading(Context context) {
        this(context, null);
    }

    public CycleLoading(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray array = context.obtainStyledAttributes(attr,
                R.styleable.CycleLoading);
        startDrawable = array.getDrawable(0);
        stopDrawable = array.getDrawable(1);
        initImageView();
        array.recycle();
    }

    private void initImageView() {
        imageView = new ImageView(getLoadContext());
        imageView.setLayoutParams(new LayoutParams(-2, -2));
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageDrawable(startDrawable);
        addView(imageView);
    }

    public void setFrames(Drawable[] drawables) {
        frames = drawables;
    }

    public void startLoading() {
        if (!running) {
            stopped = false;
            imageView.setImageDrawable(startDrawable);

            // This check runs after stopped is reset and the start image is set, but before the
            // thread starts; running stays false when it throws.
            if (frames == null)
                throw new NullPointerException("resource array is null");
            loopThread = new FrameLoopThread();
            loopThread.start();
            running = true;
        }
    }

    public void stopLoading() {
        stopped = true;
        if (loopThread != null) {
            // Interrupting cuts the current sleep short. The loop still posts one more message 0,
            // which handleLoadMessage turns into the stop image because stopped is set.
            loopThread.interrupt();
            loopThread = null;
        }
    }

    class FrameLoopThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!stopped) {
                try {
                    Thread.sleep(getInterval());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
            // running is cleared only when the loop exits, so a startLoading call right after
            // stopLoading does nothing until this point.
            running = false;
            handler.sendEmptyMessage(1);
        }
    }
}
