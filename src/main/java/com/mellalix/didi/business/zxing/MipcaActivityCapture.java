/*
 * Camera scanning screen that decodes a code, beeps and vibrates, and returns the text to its
 * caller. The camera starts in two ways. hasSurface records whether the preview surface exists, so
 * onResume either opens the camera at once or waits for surfaceCreated. initCamera opens the
 * shared CameraManager driver and builds a CaptureActivityHandler, and onPause quits that handler
 * before closing the driver. onScanResult rejects text that is not alphanumeric and otherwise
 * finishes with RESULT_OK and the code. A title-bar checkbox switches the flashlight through
 * TorchToggleListener.
 */
package com.mellalix.didi.business.zxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.zxing.Result;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.zxing.camera.CameraManager;
import com.mellalix.didi.business.zxing.decoding.CaptureActivityHandler;
import com.mellalix.didi.business.zxing.decoding.InactivityTimer;
import com.mellalix.didi.business.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler captureHandler;//底层解码接口
    private ViewfinderView viewfinder;
    /**
     * True from surfaceCreated until surfaceDestroyed.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each onResume; false when the ringer mode is anything other than normal.
     */
    private boolean playBeep;
    private boolean vibrate;
    private final MediaPlayer.OnCompletionListener completionListener = new BeepCompletionListener(
			this);
    /**
     * Reset to null on each onResume and handed to CaptureActivityHandler when the camera starts.
     */
    private Vector decodeFormats;
    private String characterSet;
    private CaptureResultHandler resultHandler;
    /**
     * Last decoded text, kept so CaptureResultHandler can return it on success.
     */
    private String scannedCode;
    private CheckBox flashCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);

        resultHandler = new CaptureResultHandler();

        // The back button finishes without setting a result, so the caller gets RESULT_CANCELED
        // with no data.
        DialogHelper.initTitleBar(this, new BackClickListener(this), 0, getString(R.string.saomiao_yundanhao), null, null, null, null);

        // flashlight toggle in the title bar
        flashCheck = new CheckBox(this);
        flashCheck.setButtonDrawable(R.drawable.selector_bt_scan_light);
        DialogHelper.getTitleRightLayout(this).addView(flashCheck);

        hasSurface = false;

        inactivityTimer = new InactivityTimer(this);
        // Listeners are wired here directly; initViews and initData do nothing in this activity.
        initListeners();
    }

    @Override
    public void initListeners() {
        flashCheck.setOnCheckedChangeListener(new TorchToggleListener(this));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Camera初始化
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // The push-buffers surface type is the setting older Android versions need for a
            // camera preview surface.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
        // initBeepSound builds the player only once, so a player prepared on an earlier resume is
        // reused.
        initBeepSound();
        vibrate = true;

		// If the box was checked, unchecking it fires TorchToggleListener, which calls
		// turnOffFlashLight, so the box and the light start out matching after each resume.
		flashCheck.setChecked(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and cleared before the driver closes, so the next initCamera builds
        // a fresh one.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Frees the timer and the beep player set up in onCreate and onResume.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        flashCheck.setBackgroundResource(0);
        flashCheck = null;

        System.gc();

        super.onDestroy();
    }


    
	/**
	 * 扫描成功，处理返回结果
	 * @param result
	 */
    public void onScanResult(Result result) {
        // Marks activity on the inactivity timer and gives feedback, then picks the outcome. An
        // empty string shows a toast and finishes without a result. Text with any character
        // outside 0-9, a-z and A-Z finishes with RESULT_CANCELED and an error text. Otherwise it
        // finishes with RESULT_OK, the code under "result" and the orderid copied from the
        // launching intent. For example, ABC123 passes and ABC-123 is rejected.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
		String resultString = result.getText();
		scannedCode = resultString;
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {// 有结果时
        	// The * also matches an empty string, but that case is already handled above.
        	String pattern = "^[0-9a-zA-Z]*$";
        	if (!Pattern.matches(pattern, resultString)) {
        		Intent resultIntent = new Intent();
        		resultIntent.putExtra("result", getString(R.string.kuaididanhao_error));
        		setResult(RESULT_CANCELED, resultIntent); 
        		finish();
        		return;
        	}

			// The target class is never started. The intent only carries the extras back through
			// setResult to EnteringOrder.onActivityResult.
			Intent resultIntent = new Intent(MipcaActivityCapture.this,
					EnteringOrder.class);
			resultIntent.putExtra("result", resultString);
			resultIntent.putExtra("orderid", getIntent().getStringExtra("orderid"));
        	MipcaActivityCapture.this.setResult(RESULT_OK, resultIntent);
        }
    	MipcaActivityCapture.this.finish();
	}

	class CaptureResultHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseCallback.Response response = (ResponseCallback.Response)msg.obj;
			// Mirrors EnteringOrder.ResultHandler for request 102. Success returns scannedCode;
			// otherwise it returns the server's info text or the timeout text. If the body is not
			// JSON, the activity stays open.
			switch (msg.arg1) {
				case 102:
					Intent intent = null;
	            	try {
						intent = new Intent();
						JSONObject json = new JSONObject(response.getJson());
						if (response.getCode() == ResponseCallback.ResultCode.OK) {
							if ("1".equals(json.getString("status"))) {
								intent.putExtra("result", scannedCode);
								MipcaActivityCapture.this.setResult(RESULT_OK, intent);
							} else {
								intent.putExtra("result", json.getString("info"));
								MipcaActivityCapture.this.setResult(RESULT_CANCELED, intent);
							}	
						} else {
							if (response.getCode() == ResponseCallback.ResultCode.TIMEOUT) {
								intent.putExtra("result", NetworkMessageHelper.getTimeoutText());
								MipcaActivityCapture.this.setResult(RESULT_CANCELED, intent);
							} else {
								intent.putExtra("result", json.getString("info"));
								MipcaActivityCapture.this.setResult(RESULT_CANCELED, intent);
							}
						}	
						MipcaActivityCapture.this.finish();
	            	} catch (JSONException e) {
						e.printStackTrace();
	            	}	
					break;
				default:
					break;
			}
		}
		
	}
    /**
     * Camera初始化
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the driver fails to open with an IOException or a RuntimeException, the method
            // returns without creating a decode handler, and the preview stays blank.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
			return;
        } catch (RuntimeException e) {
			return;
        }
        // Only one handler exists per camera session; onPause nulls it so the next resume creates
        // another.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second initCamera when the surface is reported again while it already
        // exists.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        hasSurface = false;

    }

	public ViewfinderView getViewfinder() {
        return viewfinder;
    }

    public Handler getCaptureHandler() {
		return captureHandler;
    }

    public void drawViewfinder() {
        viewfinder.drawViewfinder();
    	
    }

	private void initBeepSound() {
		// Builds the player once, only when beeping is allowed. It routes the player to the music
		// stream so the volume keys control it, loads the raw beep resource, sets the volume to
		// 0.10 and prepares it. On an IOException the player is set to null and scans stay silent.
		if (playBeep && mediaPlayer == null) {
            // 注意音量变化，调试设备。
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
				mediaPlayer.setVolume(VOLUME, VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

	private static final float VOLUME = 0.10f;

	private void playBeepAndVibrate() {
		// Each beep plays from the start because BeepCompletionListener rewinds the player after
		// playback.
		if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms; vibrate is set true again on each resume.
            vibrator.vibrate(200L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of RESULT_OK or RESULT_CANCELED is passed unchanged to this activity's
        // caller, and the screen closes.
        if (resultCode == RESULT_OK) {
        	setResult(RESULT_OK, data);
        	finish();
		}
		if (resultCode == RESULT_CANCELED) {
        	setResult(RESULT_CANCELED, data);
        	finish();
        }
    }
}
