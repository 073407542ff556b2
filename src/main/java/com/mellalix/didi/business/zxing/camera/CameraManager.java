package com.mellalix.didi.business.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera for the scanner: opens it on a surface, hands single preview frames and
 * auto-focus results to a Handler, and says where the scanning frame is.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point previewResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// One frame per request; the handler decodes it and asks again.
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewResolution.x, previewResolution.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			// Focus again after 1.5 s.
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenResolution = new Point(dm.widthPixels, dm.heightPixels);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			previewResolution = new Point(size.width, size.height);
			if (isPortrait()) {
				camera.setDisplayOrientation(90);
			}
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// no auto focus on this camera
			}
		}
	}

	/**
	 * The camera's frames are landscape; a portrait screen shows them turned by 90 degrees.
	 */
	public boolean isPortrait() {
		return screenResolution != null && screenResolution.x < screenResolution.y;
	}

	/**
	 * The centred square, in screen pixels, that the user aims at the code.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (screenResolution == null) {
				return null;
			}
			int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle in the pixels of a frame as the decoder sees it (turned upright on a
	 * portrait screen).
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			if (rect == null) {
				return null;
			}
			int frameWidth = isPortrait() ? previewResolution.y : previewResolution.x;
			int frameHeight = isPortrait() ? previewResolution.x : previewResolution.y;
			framingRectInPreview = new Rect(rect.left * frameWidth / screenResolution.x,
					rect.top * frameHeight / screenResolution.y, rect.right * frameWidth / screenResolution.x,
					rect.bottom * frameHeight / screenResolution.y);
		}
		return framingRectInPreview;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	public void turnOnFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void turnOffFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
