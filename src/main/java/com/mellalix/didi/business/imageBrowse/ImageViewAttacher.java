package com.mellalix.didi.business.imageBrowse;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 缩放附着器: pinch and double tap zoom, drag within the image bounds, a single tap clicks the
 * back button. The image is drawn through the ImageView's matrix.
 */
public class ImageViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	private static final long ZOOM_DURATION = 200L;

	private WeakReference<ImageView> imageViewRef;
	private final Button backButton;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private View.OnLongClickListener longClickListener;
	private int viewLeft, viewTop, viewRight, viewBottom;

	public ImageViewAttacher(ImageView imageView, Button backButton) {
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.backButton = backButton;
		imageView.setOnTouchListener(this);
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(this);
		}
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE / 2 || factor > 1f)) {
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null && getImageView() != null) {
					longClickListener.onLongClick(getImageView());
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-dx, -dy);
					checkAndDisplayMatrix();
					// At a horizontal edge the pager may take the swipe.
					ImageView view = getImageView();
					RectF rect = getDisplayRect();
					if (view != null && rect != null && ((dx < 0 && rect.left >= 0) || (dx > 0 && rect.right <= view.getWidth()))) {
						ViewParent parent = view.getParent();
						if (parent != null) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (backButton != null) {
					backButton.performClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}
		});
		update();
	}

	public ImageView getImageView() {
		return imageViewRef == null ? null : imageViewRef.get();
	}

	public ImageView.ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * MATRIX is how the view draws, so it cannot be chosen here; it is ignored.
	 */
	public void setScaleType(ImageView.ScaleType type) {
		if (type != null && type != ImageView.ScaleType.MATRIX && type != scaleType) {
			scaleType = type;
			update();
		}
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Zooms about the centre of the view at once.
	 */
	public void setScale(float scale) {
		ImageView view = getImageView();
		if (view != null) {
			suppMatrix.setScale(scale, scale, view.getWidth() / 2f, view.getHeight() / 2f);
			checkAndDisplayMatrix();
		}
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Fits a new image into the view and forgets the zoom.
	 */
	public void update() {
		ImageView view = getImageView();
		if (view != null) {
			updateBaseMatrix(view.getDrawable());
		}
	}

	public void cleanup() {
		ImageView view = getImageView();
		if (view != null) {
			ViewTreeObserver observer = view.getViewTreeObserver();
			if (observer != null && observer.isAlive()) {
				observer.removeGlobalOnLayoutListener(this);
			}
			view.setOnTouchListener(null);
		}
		imageViewRef = null;
		longClickListener = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (((ImageView) v).getDrawable() == null) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getParent() != null) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (getScale() < MIN_SCALE) {
					RectF rect = getDisplayRect();
					if (rect != null) {
						zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
					}
				}
				break;
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		ImageView view = getImageView();
		if (view != null && (view.getLeft() != viewLeft || view.getTop() != viewTop || view.getRight() != viewRight
				|| view.getBottom() != viewBottom)) {
			viewLeft = view.getLeft();
			viewTop = view.getTop();
			viewRight = view.getRight();
			viewBottom = view.getBottom();
			updateBaseMatrix(view.getDrawable());
		}
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		final ImageView view = getImageView();
		if (view == null) {
			return;
		}
		final long start = System.currentTimeMillis();
		final float from = getScale();
		ViewPoster.postCompat(view, new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) ZOOM_DURATION);
				float wanted = from + (target - from) * t;
				float step = wanted / getScale();
				suppMatrix.postScale(step, step, focusX, focusY);
				checkAndDisplayMatrix();
				if (t < 1f) {
					ViewPoster.postCompat(view, this);
				}
			}
		});
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		ImageView view = getImageView();
		Drawable d = view == null ? null : view.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * Keeps the image on screen: centred when smaller than the view, edge to edge otherwise.
	 */
	private void checkAndDisplayMatrix() {
		ImageView view = getImageView();
		RectF rect = getDisplayRect();
		if (view == null || rect == null) {
			return;
		}
		int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		float dx = 0, dy = 0;
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		if (rect.width() <= width) {
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		suppMatrix.postTranslate(dx, dy);
		view.setImageMatrix(getDrawMatrix());
	}

	private void updateBaseMatrix(Drawable d) {
		ImageView view = getImageView();
		if (view == null || d == null) {
			return;
		}
		float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			// Not laid out yet, or nothing to size: onGlobalLayout tries again.
			return;
		}
		baseMatrix.reset();
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		if (scaleType == ImageView.ScaleType.CENTER) {
			baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
		} else if (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
			float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
					: Math.min(1.0f, Math.min(widthScale, heightScale));
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
		} else {
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
					: scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
					: scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
			baseMatrix.setRectToRect(src, dst, fit);
		}
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}
}
