package com.mellalix.didi.business.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Darkens the preview outside the framing rectangle, draws the frame, a blinking laser line and
 * the points the decoder thinks may belong to a code.
 */
public final class ViewfinderView extends View {

	private static final int[] LASER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 100L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private int laserAlphaIndex;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = context.getResources().getColor(R.color.viewfinder_mask);
		frameColor = context.getResources().getColor(R.color.viewfinder_frame);
		laserColor = context.getResources().getColor(R.color.viewfinder_laser);
		resultPointColor = context.getResources().getColor(R.color.possible_result_points);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager camera = CameraManager.get();
		Rect frame = camera == null ? null : camera.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		paint.setColor(laserColor);
		paint.setAlpha(LASER_ALPHA[laserAlphaIndex]);
		laserAlphaIndex = (laserAlphaIndex + 1) % LASER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		List<ResultPoint> points;
		synchronized (this) {
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		Rect inPreview = camera.getFramingRectInPreview();
		if (!points.isEmpty() && inPreview != null) {
			// Points are in frame pixels relative to the crop; scale them onto the screen.
			float scaleX = frame.width() / (float) inPreview.width();
			float scaleY = frame.height() / (float) inPreview.height();
			paint.setAlpha(255);
			paint.setColor(resultPointColor);
			for (ResultPoint point : points) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6.0f, paint);
			}
		}
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
