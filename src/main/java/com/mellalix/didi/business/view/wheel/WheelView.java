package com.mellalix.didi.business.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scrolling wheel of items (a picker), turned by dragging or flinging and settling on one item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	/** Height of one item in pixels; 0 means taken from the text size. */
	public int itemHeight = 0;

	WheelAdapter adapter;
	int currentItem = 0;
	boolean cyclic = false;
	boolean scrollingPerformed;
	int scrollingOffset;
	int lastScrollY;
	Scroller scroller;
	Handler animationHandler;

	private String label;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(20 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(16 * density);
		labelPaint.setColor(Color.BLACK);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		animationHandler = new WheelScrollHandler(this);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			scrollingOffset = 0;
			currentItem = index;
			invalidate();
		}
	}

	int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		return (int) (itemPaint.getTextSize() * 1.6f);
	}

	void setNextMessage(int message) {
		cancelScrolling();
		animationHandler.sendEmptyMessage(message);
	}

	void cancelScrolling() {
		animationHandler.removeMessages(0);
		animationHandler.removeMessages(1);
	}

	void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
		}
	}

	void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
		}
		invalidate();
	}

	void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		scrollingOffset += delta;
		int count = scrollingOffset / height;
		int pos = currentItem - count;
		if (cyclic) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			currentItem = pos;
		}
		scrollingOffset = offset - count * height;
		invalidate();
	}

	/** Scrolls the rest of the way to the nearest whole item. */
	void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int height = getItemHeight();
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		if ((cyclic || canMove) && Math.abs((float) offset) > height / 2f) {
			if (offset < 0) {
				offset += height + 1;
			} else {
				offset -= height + 1;
			}
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(1);
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (itemPaint.getTextSize() * 4);
		if (label != null) {
			width += (int) labelPaint.measureText(label);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		float baseline = (itemPaint.descent() + itemPaint.ascent()) / 2f;
		for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
			int index = currentItem + k;
			if (cyclic) {
				index = ((index % itemsCount) + itemsCount) % itemsCount;
			} else if (index < 0 || index >= itemsCount) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + k * height + scrollingOffset;
			itemPaint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, centerX, y - baseline, itemPaint);
		}
		if (label != null) {
			canvas.drawText(label, centerX + itemPaint.getTextSize() * 1.2f,
					centerY - (labelPaint.descent() + labelPaint.ascent()) / 2f, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}
}
