/*
 * In-call audio settings screen that edits speaker and microphone levels and echo cancellation
 * through SipAccountManager, keeping separate levels for Bluetooth and non-Bluetooth audio. Slider
 * positions map to levels on a 10·log10 scale. A MediaMeterThread polls call statistics every 100
 * ms and posts received and transmitted levels to two progress bars on the UI thread. When started
 * with EXTRA_KEY_EVENT of -1 or 1, the OK bar is hidden and the screen finishes 3 seconds after
 * the last change, each change restarting that delay.
 */
package com.mellalix.didi.business.sip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.normetix.core.SipAccountManager;
import com.mellalix.didi.business.R;

import java.util.Timer;
import java.util.TimerTask;

public class SipInCallMediaControl extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    protected static final String TAG = SipInCallMediaControl.class.getCanonicalName();
    private Button saveButton;
    private ProgressBar txProgressBar;
    private ProgressBar rxProgressBar;
    private SeekBar speakerSeekBar, micSeekBar;
    private CheckBox echoCancellationBox;
    private LinearLayout okBar;
    private Timer quitTimer;
    private MediaMeterThread meterThread;
    /**
     * Slider mapping constants: progress = (10·log10(level) + offset) · scale, which gives slider
     * maximums of 2 · 15 · 5 = 150, so level 1.0 sits at the midpoint 75.
     */
    private double scale = 5, offset = 15;
    /**
     * True only in the key-event launch mode; every slider or checkbox change then restarts the
     * 3-second quit delay.
     */
    private boolean autoQuitEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sip_calling_media);

        speakerSeekBar = (SeekBar) findViewById(R.id.speaker_level);
        micSeekBar = (SeekBar) findViewById(R.id.micro_level);
        saveButton = (Button) findViewById(R.id.save_bt);
        echoCancellationBox = (CheckBox) findViewById(R.id.echo_cancellation);

        okBar = (LinearLayout) findViewById(R.id.ok_bar);
        speakerSeekBar.setMax((int) (offset * scale * 2));
        micSeekBar.setMax((int) (offset * scale * 2));
        speakerSeekBar.setOnSeekBarChangeListener(this);
        micSeekBar.setOnSeekBarChangeListener(this);

        saveButton.setOnClickListener(this);

        echoCancellationBox.setOnCheckedChangeListener(this);
        rxProgressBar = (ProgressBar) findViewById(R.id.rx_bar);
        txProgressBar = (ProgressBar) findViewById(R.id.tx_bar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sliders are re-read from SipAccountManager on every resume, so values changed elsewhere
        // are shown.
        syncSliders();
        int ihookKeyEvent = getIntent().getIntExtra(Intent.EXTRA_KEY_EVENT, 0);

        if (ihookKeyEvent == -1 || ihookKeyEvent == 1) {
            autoQuitEnabled = true;
            okBar.setVisibility(View.GONE);
            scheduleQuit(3000);

        } else {
            okBar.setVisibility(View.VISIBLE);
            autoQuitEnabled = false;
        }

        // The meter thread is created only when none exists; onPause stops it and clears the
        // field, so each resume starts a fresh one.
        if (meterThread == null) {
            meterThread = new MediaMeterThread();
            meterThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping both the quit timer and the meter on pause keeps a hidden activity from
        // finishing itself or polling call statistics.
        if (quitTimer != null) {
            quitTimer.cancel();
            quitTimer.purge();
            quitTimer = null;
        }

        if (meterThread != null) {
            meterThread.stopMeter();
            meterThread = null;
        }

    }

    /**
     * Finish the activity after the given delay
     */
    public void scheduleQuit(int delay) {
        // Any pending quit is cancelled first, so repeated calls push the finish back instead of
        // stacking several timers.
        if (quitTimer != null) {
            quitTimer.cancel();
            quitTimer.purge();
            quitTimer = null;
        }
        quitTimer = new Timer("Quit-timer-media");
        quitTimer.schedule(new QuitTimerTask(), delay);
    }

    private class QuitTimerTask extends TimerTask {
        @Override
        public void run() {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean displayConfirm = true;
        switch (keyCode) {// 返回值决定那些键要传入该界面
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:

            case KeyEvent.KEYCODE_SEARCH:
            {
                // Returning true consumes call, end-call and search presses, so the system does
                // not act on them while this screen is shown.
                displayConfirm = true;
                break;
            }

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // 设定物理按键涉及的主音量
                if (speakerSeekBar != null) {
                    int leftDelta = -1;
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        leftDelta = 1;
                    }
                    // Volume keys step the speaker slider by one unit and are ignored at 0 or at
                    // the maximum; setProgress then sends the change through onProgressChanged.
                    int newProgress = speakerSeekBar.getProgress() + leftDelta;
                    if (newProgress >= 0 && newProgress <= speakerSeekBar.getMax()) {
                        speakerSeekBar.setProgress(newProgress);
                    }
                }
                break;
            }

            default: {
                displayConfirm = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return displayConfirm;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean displayConfirm = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:

            // Volume keys are also consumed on key-up, so the system volume handler sees neither
            // half of the press.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:

            case KeyEvent.KEYCODE_SEARCH:
            {
                displayConfirm = true;
                break;
            }

            default: {
                displayConfirm = super.onKeyUp(keyCode, event);
            }
        }

        return displayConfirm;
    }

    private void syncSliders() {
        // Bluetooth state picks which stored pair of speaker and microphone levels is shown.
        boolean mPlugged = SipAccountManager.getInstance().getMediaStateHelper().getMediaState().bluetoothOn;
        Float tmpFloat;

        if (mPlugged) {
            tmpFloat = SipAccountManager.getInstance().getBtSpeakerLevel();
        } else {
            tmpFloat = SipAccountManager.getInstance().getSpeakerLevel();

        }
        speakerSeekBar.setProgress(levelToProgress(tmpFloat));

        if (mPlugged) {
            tmpFloat = SipAccountManager.getInstance().getBtMicLevel();
        } else {
            tmpFloat = SipAccountManager.getInstance().getMicLevel();
        }
        micSeekBar.setProgress(levelToProgress(tmpFloat));
        echoCancellationBox.setChecked(SipAccountManager.getInstance().isEchoCancellationEnabled());
    }

    /**
     * Maps a level to a slider position: level 1.0 gives (0 + 15) · 5 = 75, and level 10 gives (10
     * + 15) · 5 = 125; the cast truncates toward zero.
     */
    private int levelToProgress(float f) {
        double d = 10 * Math.log10(f) + offset;
        // 要将带小数点的放大！
        return (int) (d * scale);
    }

    /**
     * Inverse of levelToProgress: position 75 gives 10^0 = 1.0, position 0 gives about 0.032 and
     * position 150 gives about 31.6.
     */
    private float progressToLevel(int progress) {
        return (float) Math.pow(10, (progress / scale - offset) / 10);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Every progress change, from the user or from setProgress, is applied at once to the
            // live playback or capture level and stored for the current Bluetooth state.
            float level = progressToLevel(progress);
            boolean mPlugged = SipAccountManager.getInstance().getMediaStateHelper().getMediaState().bluetoothOn;
            switch (seekBar.getId()) {
                case R.id.speaker_level:

                    SipAccountManager.getInstance().setPlaybackLevel(0, level);
                    if (mPlugged) {
                        SipAccountManager.getInstance().setBtSpeakerLevel((float) level);
                    } else {
                        SipAccountManager.getInstance().setSpeakerLevel((float) level);
                    }
                    break;
                case R.id.micro_level:

                    SipAccountManager.getInstance().setCaptureLevel(0, level);
                    if (mPlugged) {
                        SipAccountManager.getInstance().setBtMicLevel((float) level);
                    } else {
                        SipAccountManager.getInstance().setMicLevel((float) level);
                    }
                    break;
            }

        } catch (Exception e) {
        }

        // Delay quit if auto quit
        if (autoQuitEnabled) {
            scheduleQuit(3000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Echo cancellation is applied to the running call and then stored.
        try {
            switch (buttonView.getId()) {
                case R.id.echo_cancellation:

                    SipAccountManager.getInstance().applyEchoCancellation(isChecked);
                    SipAccountManager.getInstance().setEchoCancellation(isChecked);
                    break;
            }
        } catch (Exception e) {
            // On failure the box is reverted with the listener detached, so the revert does not
            // call back into this method and retry.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
        }

        // Delay quit if auto quit
        if (autoQuitEnabled) {
            scheduleQuit(3000);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_bt: {
                finish();
                break;
            }
        }
    }

    /**
     * Runnable posted to the UI thread so the meter bars are only changed there, not on the meter
     * thread.
     */
    private class MediaLevelUpdater implements Runnable {
        private final int txLevel;
        private final int rxLevel;

        MediaLevelUpdater(int rxLevel, int txLevel) {
            this.rxLevel = rxLevel;
            this.txLevel = txLevel;
        }

        @Override
        public void run() {
            txProgressBar.setProgress(txLevel);
            rxProgressBar.setProgress(rxLevel);
        }
    }

    private class MediaMeterThread extends Thread {
        /**
         * Read and written only inside synchronized blocks on the thread object, so the stop
         * request made from the UI thread is seen by the polling loop.
         */
        private boolean stopRequested = false;

        public synchronized void stopMeter() {
            stopRequested = true;
        }

        @Override
        public void run() {

            super.run();
            while (true) {
                try {
                    long media = SipAccountManager.getInstance().getCallStats(0);
                    // The low 8 bits of the statistics word give rxLevel and the next 8 bits give
                    // txLevel; for example, 1320 = 5 · 256 + 40 gives rx 40 and tx 5.
                    int rxLevel = (int) (media & 0xff);
                    int txLevel = (int) ((media >> 8) & 0xff);
                    runOnUiThread(new MediaLevelUpdater(txLevel, rxLevel));
                } catch (Exception e) {
                    // Any exception from the statistics call ends the polling loop for good.
                    break;
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }
                // The stop flag is checked after each 100 ms sleep, so a stop request ends the
                // loop within about one polling period.
                synchronized (this) {
                    if (stopRequested) {
                        break;
                    }
                }
            }

        }
    }

}
