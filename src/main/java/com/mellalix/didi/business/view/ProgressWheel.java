package com.mellalix.didi.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mellalix.didi.business.R;

/**
 * 旋转的加载圈: a rim circle with a bar arc that turns while spinning.
 */
public class ProgressWheel extends View {

	private static final float BAR_LENGTH = 90f;

	private int barColor = 0xAA000000;
	private int rimColor = 0x00FFFFFF;
	private int barWidth;
	private int rimWidth;
	private int circleRadius;
	private boolean fillRadius;
	/** Degrees per second. */
	private float spinSpeed = 230f;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	private boolean spinning;
	private float angle;
	private long lastFrameTime;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		barWidth = (int) (4 * density);
		rimWidth = (int) (4 * density);
		circleRadius = (int) (28 * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
			barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
			rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
			barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, barWidth);
			rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_rimWidth, rimWidth);
			circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_circleRadius, circleRadius);
			fillRadius = a.getBoolean(R.styleable.ProgressWheel_fillRadius, false);
			spinSpeed = a.getFloat(R.styleable.ProgressWheel_spinSpeed, spinSpeed / 360f) * 360f;
			spinning = a.getBoolean(R.styleable.ProgressWheel_progressIndeterminate, false);
			a.recycle();
		}
		applyPaints();
	}

	private void applyPaints() {
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(rimColor);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = circleRadius * 2 + barWidth + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int free = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		int radius = fillRadius ? free / 2 - barWidth : Math.min(circleRadius, free / 2 - barWidth);
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		if (spinning) {
			long now = SystemClock.uptimeMillis();
			if (lastFrameTime != 0) {
				angle = (angle + spinSpeed * (now - lastFrameTime) / 1000f) % 360f;
			}
			lastFrameTime = now;
			canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
			invalidate();
		}
	}

	public void startSpinning() {
		spinning = true;
		lastFrameTime = 0;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		angle = 0;
		invalidate();
	}

	public void setBarColor(int color) {
		barColor = color;
		applyPaints();
		invalidate();
	}

	public void setRimColor(int color) {
		rimColor = color;
		applyPaints();
		invalidate();
	}
}
