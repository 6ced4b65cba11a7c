/*
 * Pans and zooms an ImageView through its image matrix. A base matrix fits the drawable into the
 * view, a supplementary matrix holds the user's zoom and pan, and their product is drawn. onTouch
 * feeds every event to a scale detector and a gesture detector, whose callbacks change the
 * supplementary matrix and then clamp it with checkMatrixBounds. That clamp also records which
 * horizontal edge the image touches, and onScroll reads it to hand drags to the parent. update
 * rebuilds the base matrix and drops the zoom.
 */
package com.weldenia.artchina.widget.photoview;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Handles the touches of a PhotoView: pinch zoom, double tap zoom (1x, 1.75x, 3x in turn) and
 * dragging. While the image is at its left or right edge, a drag towards that edge is left to
 * the parent (e.g. a ViewPager) and "image.move.end" is broadcast once per gesture.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements
		View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

	public interface OnSingleTapListener {
		void onSingleTap();
	}

	public interface OnDoubleTapListener {
		void onDoubleTap();
	}

	public static final String ACTION_MOVE_END = "image.move.end";

	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3.0f;
	static final int ZOOM_DURATION = 200;

	/**
	 * Result of the last clamp. EDGE_BOTH means the image is no wider than the view.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	/**
	 * Changed only by update. Every gesture changes mSuppMatrix instead.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch matrix reused on each call to getDrawMatrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private int mScrollEdge = EDGE_BOTH;
	/**
	 * Reset on each ACTION_DOWN, so the broadcast goes out at most once per gesture.
	 */
	private boolean mEdgeReported;

	private OnSingleTapListener mSingleTapListener;
	private OnDoubleTapListener mDoubleTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// onTouch always returns true, so this listener takes every touch on the view.
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	public void setOnDoubleTapListener(OnDoubleTapListener listener) {
		mDoubleTapListener = listener;
	}

	/**
	 * Fits the current drawable into the view again and drops any zoom.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		// With no drawable or no room, the base matrix stays identity.
		if (d != null && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly to fit and then centres. For example, 2000x1000 in a
			// 1000x1000 area scales by 0.5 to 1000x500, placed 250 down.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		mSuppMatrix.reset();
		mImageView.setImageMatrix(getDrawMatrix());
		checkMatrixBounds();
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Reads the supplementary matrix alone, so 1 means fitted with no zoom.
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the supplementary matrix after the base, so zoom and pan act in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Overwrites the shared mDisplayRect on every call.
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Keeps the image inside the view (centred where it is smaller) and notes which side it
	 * touches.
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		final float height = rect.height(), width = rect.width();
		final int viewHeight = mImageView.getHeight(), viewWidth = mImageView.getWidth();
		float deltaX = 0, deltaY = 0;

		if (height <= viewHeight) {
			// A shorter image is centred. For example, height 500 in a 1000 view with top 100
			// gives deltaY 150, moving top to 250. A taller image is pulled so no gap shows.
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (width <= viewWidth) {
			// A narrower image is centred and counts as touching both edges. A wider one is pulled
			// flush and records the side it touches.
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		// The correction goes into mSuppMatrix, so it shows only once the draw matrix is set
		// again.
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mEdgeReported = false;
			ViewParent parent = v.getParent();
			if (parent != null) {
				// Holds the drag for the image first. onScroll releases it at an edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// The scale detector runs first, so onScroll can check isInProgress for the same event.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// During a pinch, finger movement zooms and does not pan.
		if (mScaleDetector.isInProgress()) {
			return false;
		}
		// distanceX is the previous position minus the current one, so negating it moves the image
		// with the finger.
		mSuppMatrix.postTranslate(-distanceX, -distanceY);
		checkAndDisplayMatrix();

		// At an edge, a drag further that way belongs to the parent.
		if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && -distanceX >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && -distanceX <= -1f)) {
			// Reached when the image fits the width, or at an edge with the finger moving away
			// from it by at least 1 px. For example, at EDGE_LEFT a distanceX of -5 gives 5 ≥ 1.
			// The parent may then intercept.
			ViewParent parent = mImageView.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			if (!mEdgeReported) {
				mEdgeReported = true;
				mImageView.getContext().sendBroadcast(new Intent(ACTION_MOVE_END));
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (mSingleTapListener != null) {
			mSingleTapListener.onSingleTap();
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		// told before zooming, so the caller's single tap wait sees it
		if (mDoubleTapListener != null) {
			mDoubleTapListener.onDoubleTap();
		}
		// Cycles the scale: 1 goes to 1.75, 1.75 to 3 and 3 back to 1. A pinched 2 goes to 3.
		float scale = getScale();
		float target;
		if (scale < MID_SCALE) {
			target = MID_SCALE;
		} else if (scale < MAX_SCALE) {
			target = MAX_SCALE;
		} else {
			target = MIN_SCALE;
		}
		// Animated around the tap point, one step per posted run.
		mImageView.post(new AnimatedZoomRunnable(scale, target, ev.getX(), ev.getY()));
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		// stay within MIN_SCALE..MAX_SCALE
		scaleFactor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, scaleFactor));
		mSuppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
		checkAndDisplayMatrix();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector go on reporting this pinch.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	private class AnimatedZoomRunnable implements Runnable {
		private final float mFocalX, mFocalY;
		private final float mZoomStart, mZoomEnd;
		private final long mStartTime;
		private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

		public AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			mFocalX = focalX;
			mFocalY = focalY;
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
			mStartTime = SystemClock.uptimeMillis();
		}

		@Override
		public void run() {
			// Fraction of ZOOM_DURATION elapsed, capped at 1 so the last frame lands exactly on
			// mZoomEnd.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
			// postScale multiplies, so the step is relative. For example, a current 1.5 with 1.6
			// wanted gives 1.0667.
			float deltaScale = scale / getScale();
			mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
			// Clamped every frame, so the image stays within bounds while zooming.
			checkAndDisplayMatrix();

			// Reposts itself until t reaches 1. On API 16 and later the next frame goes through
			// SDK16, otherwise 16 ms later.
			if (t < 1f) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					SDK16.postOnAnimation(mImageView, this);
				} else {
					mImageView.postDelayed(this, 16);
				}
			}
		}
	}
}
