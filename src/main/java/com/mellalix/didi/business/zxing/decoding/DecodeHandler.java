package com.mellalix.didi.business.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.zxing.MipcaActivityCapture;
import com.mellalix.didi.business.zxing.camera.CameraManager;

import java.util.Hashtable;

/**
 * Decodes one preview frame inside the framing rectangle and tells the capture handler the
 * outcome.
 */
final class DecodeHandler extends Handler {

	private final MipcaActivityCapture activity;
	private final MultiFormatReader reader = new MultiFormatReader();

	DecodeHandler(MipcaActivityCapture activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		CameraManager camera = CameraManager.get();
		if (camera.isPortrait()) {
			// Turn the luminance plane upright, as the screen shows it.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(camera.buildLuminanceSource(data, width, height)));
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// nothing readable in this frame
		} finally {
			reader.reset();
		}
		Handler captureHandler = activity.getCaptureHandler();
		if (captureHandler == null) {
			return;
		}
		if (result != null) {
			Message.obtain(captureHandler, R.id.decode_succeeded, result).sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
