package com.mellalix.didi.business.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.zxing.MipcaActivityCapture;
import com.mellalix.didi.business.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Drives the scan on the UI thread: asks the camera for frames and focus, hands frames to the
 * decode thread, and reports a decoded code to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaActivityCapture activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Keeps focusing while the preview runs.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.onScanResult((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			// Nothing found in that frame: try the next one.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	public void quit() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
