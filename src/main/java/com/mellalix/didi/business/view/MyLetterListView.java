package com.mellalix.didi.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical "#", A-Z index strip. Touching or sliding over it reports the letter under the finger.
 */
public class MyLetterListView extends View {

	public interface LetterChangeListener {
		void onLetterChanged(String letter);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private LetterChangeListener listener;
	private int selected = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetterChangeListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	public void setOnLetterChangeListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		float slot = height / (float) LETTERS.length;
		paint.setTextSize(Math.min(slot * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selected ? Color.RED : Color.GRAY);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			canvas.drawText(LETTERS[i], x, slot * i + slot, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selected && index >= 0 && index < LETTERS.length) {
				selected = index;
				if (listener != null) {
					listener.onLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			selected = -1;
			invalidate();
			break;
		}
		return true;
	}
}
