/*
 * Activity showing the state of the most recently added SIP call. Every second while it is
 * resumed, a Timer posts message 1001, and refreshStatus reads the call's state to set the tip
 * text, the button label and either the countdown or the elapsed time. A 30-second AutoHangUpTimer
 * runs from creation; when it expires it calls hangUpCall, unless refreshStatus has already
 * cancelled it on reaching the talking phase. Message 1002, sent one second after the end text
 * first appears, finishes the activity. The single button answers an incoming call that has not
 * been accepted, and otherwise hangs up.
 */
package com.mellalix.didi.business.sip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.normetix.core.k;
import com.ixberia.core.CoreActivity;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.TitleBarHelper;
import com.mellalix.didi.business.security.CountDownHelper;

import java.util.Timer;

/**
 * 来电与去电状态
 * 
 * 
 */
public class SipCallStatus extends CoreActivity implements View.OnClickListener {

    /**
     * Start of the talking phase, set once when callTimerStarted first flips; used to show elapsed
     * time.
     */
    private long callStartTime = 0L;

    private TextView hangUpButton;

    /**
     * 剩余时间
     */
    private TextView countDownView;

    private TextView contentTipView;
    private AutoHangUpTimer countDownTimer;

    private Context context;

    private Runnable pendingRunnable;
    private String remoteNumber;
    private Timer timer;
    CallStatusHandler handler;

    private k call = null;
    /**
     * Set only when answerCall's k() returns without throwing; decides whether the button answers
     * or hangs up an incoming call.
     */
    private boolean accepted = false;
    private boolean callTimerStarted = false;
    /**
     * Reset on each hangUpCall and set when l() throws; AutoHangUpTimer reads it to decide whether
     * to show the auto-close toast.
     */
    private boolean hangUpFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With no calls in the manager there is nothing to show, so the activity finishes before
        // any views are set up.
        if (SipCallManager.getInstance().getCalls().isEmpty()) {
            Toast.makeText(SipCallStatus.this, getResources().getString(R.string.no_conversation), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // 取后加入的SipCall
            call = (k) SipCallManager.getInstance().getCalls().getLast();
            // The remote number is read from the first launch argument.
            remoteNumber = (String) getArguments().get(0);
            context = this;
            setContentView(R.layout.call_phone);
            TitleBarHelper.setTitleBar(SipCallStatus.this, getResources().getString(R.string.call),
                    new NoopClickListener(this), 0);
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps repeated onResume calls from starting a second ticking timer;
        // onPause cancels and clears it, so ticks run only while the activity is in front.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new CallTimeTickTask(this), 1000, 1000);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is not tied to pause and resume, so it is cancelled only here or when the
        // call reaches the talking phase.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void refreshStatus() {

        String tipMsg = "";
        // The end text triggers message 1002 only when it differs from the text already shown, so
        // the delayed finish is queued once rather than on every tick.
        if (call == null || call.f() == k.a.ConnectOver) {

            tipMsg = getResources().getString(R.string.call_end);

            if (!contentTipView.getText().toString().equalsIgnoreCase(tipMsg)) {
                handler.sendEmptyMessageDelayed(1002, 1000);
            }
            contentTipView.setText(tipMsg);
        }

        // The label reads "accept" only for an incoming call not yet accepted; every other case
        // shows "hang up".
        if (call.e() == k.b.IncomeCall && !accepted) {
            hangUpButton.setText(getResources().getString(R.string.accept));
        } else {
            hangUpButton.setText(getResources().getString(R.string.hang_up));
        }

        if (call.f() == k.a.ConnectSip) {
            tipMsg = getResources().getString(R.string.connect_server);

        } else if (call.f() == k.a.ConnectOther) {
            tipMsg = getResources().getString(R.string.connect_other);

        } else if (call.f() == k.a.ConnectSuccess) {

            // In ConnectSuccess, h() == 0 with g() != 0 shows a ringing text by call direction;
            // any other combination counts as talking.
            if (call.h() == 0 && call.g() != 0) {
                if (call.e() == k.b.IncomeCall) {
                    tipMsg = getResources().getString(R.string.ringing);
                } else {
                    tipMsg = getResources().getString(R.string.other_ringing);
                }
            } else {
                // The start time is recorded on the first talking tick only, so elapsed time
                // counts from that moment and is not reset later.
                if (!callTimerStarted) {
                    callTimerStarted = true;
                    callStartTime = System.currentTimeMillis();
                }
                tipMsg = getResources().getString(R.string.calling);
                // Entering the talking phase cancels the auto hang-up, and the countdown view
                // switches to elapsed time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownView.setText(formatDuration(System.currentTimeMillis() - callStartTime));
            }
        }
        // The tip text is written again here, so in the ConnectOver case the end text is
        // overwritten unless a later branch leaves tipMsg unchanged.
        contentTipView.setText(tipMsg);
    }

    private void initViews() {
        hangUpButton = (TextView) findViewById(R.id.tvMCHangUp);
        countDownView = (TextView) findViewById(R.id.tvMCCountDown);
        contentTipView = (TextView) findViewById(R.id.tvMCContentTip);
        // 随即被下一行的监听替换
        hangUpButton.setOnClickListener(new BackClickListener(this));

        // 挂断、接受通话
        hangUpButton.setOnClickListener(this);
        // The handler must exist before refreshStatus runs, because refreshStatus may post 1002 to
        // it; it is created on the UI thread, so it uses the main Looper.
        handler = new CallStatusHandler();
        // Starting the countdown before the first refresh lets refreshStatus cancel it right away
        // if the call is already talking.
        startCountDown(30000L);
        refreshStatus();
    }

    private void startCountDown(long time) {
        // Any earlier countdown is cancelled first, so at most one AutoHangUpTimer runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The first label is shown at once, e.g. 30000 ms shows "30s", before the first tick.
        countDownView.setText(time / 1000 + "s");
        countDownTimer = new AutoHangUpTimer(time, 1000);
        countDownTimer.start();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits by prefixing
     * "0" and keeping the last two characters. For example, 3723000 ms gives hour 1, minute 2 and
     * second 3, so "01:02:03". Durations of 100 hours or more return "00:00:00" because the
     * two-digit hour field cannot hold them.
     */
    public String formatDuration(long duration) {

        String result = "";

        if (duration >= 100 * 60 * 60 * 1000) {
            result = "00:00:00";
        } else {

            long hour = duration / (1000 * 60 * 60);
            String strhour = ("0" + hour);
            strhour = strhour.substring(strhour.length() - 2, strhour.length());

            long minute = (duration - hour * 60 * 60 * 1000) / (1000 * 60);

            String strminute = ("0" + minute);
            strminute = strminute.substring(strminute.length() - 2, strminute.length());

            long second = (duration - hour * 60 * 60 * 1000 - minute * 60 * 1000) / (1000);

            String strsecond = ("0" + second);
            strsecond = strsecond.substring(strsecond.length() - 2, strsecond.length());

            result = strhour + ":" + strminute + ":" + strsecond;
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        handler.removeCallbacks(pendingRunnable);

        if (countDownTimer != null) {
            // Cancelling the countdown on leaving keeps the auto hang-up from firing after the
            // activity is gone.
            countDownTimer.cancel();

        }
        finish();

    }

    /**
     * 挂断
     */
    private void hangUpCall() {

        // The failure flag is cleared at the start of each attempt, so it always reflects the most
        // recent l() call.
        hangUpFailed = false;
        if (call != null) {
            try {
                call.l();

            } catch (Exception e) {
                hangUpFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * 接受通话
     */
    private void answerCall() {

        try {
            if (call != null) {
                // accepted is set only after k() returns, so a throwing k() leaves the button in
                // its answer state.
                call.k();
                accepted = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Looper of the thread that created it: message 1001 refreshes the display and
     * 1002 finishes the activity.
     */
    class CallStatusHandler extends Handler {

        private CallStatusHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                refreshStatus();
            }

            else if (msg.what == 1002) {
                finish();
            }
        }

    }

    /**
     * Countdown that calls hangUpCall when time runs out and shows the remaining whole seconds on
     * each tick.
     */
    class AutoHangUpTimer extends CountDownHelper {

        /**
         * 构造函数
         * 
         * @param millisInFuture
         * @param countDownInterval
         */
        public AutoHangUpTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onCountdownFinished() {
            // 结束自动挂断
            hangUpCall();
            // The auto-close toast is shown only when l() did not throw.
            if (!hangUpFailed) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.aoto_close), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCountdownTick(long millisUntilFinished, int percent) {
            // 更新UI
            countDownView.setText(millisUntilFinished / 1000 + "s");

        }
    }

    @Override
    public void onClick(View v) {
        // Outgoing calls are always hung up; incoming calls are answered on the first press and
        // hung up on any press after a successful answer.
        if (v == hangUpButton) {

            if (call != null) {
                if (call.e() == k.b.OutgoCall) {
                    hangUpCall();

                } else {

                    if (accepted) {
                        hangUpCall();
                    } else {
                        answerCall();
                        // The label is switched right away instead of waiting for the next
                        // one-second refresh, but only if answering succeeded.
                        if (accepted) {
                            hangUpButton.setText(getResources().getString(R.string.hang_up));
                        }
                    }
                }
            }
        }

    }

}
