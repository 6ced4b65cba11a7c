package com.weldenia.artchina.widget.curlpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Turns a picture of the target view in like a page, from left to right, with the folded part
 * shaded. At the end the target itself is shown and its AnimationEndCallback is called.
 */
public class PageAnimationView extends View {

	private static final int DURATION = 600;

	private CurlView targetView;
	private Bitmap bitmap;
	/** 0..1 while the page turns, -1 otherwise. */
	private float progress = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();

	public PageAnimationView(Context context) {
		super(context);
		shadePaint.setColor(0x55000000);
	}

	public void setTargetView(CurlView targetView) {
		this.targetView = targetView;
	}

	/**
	 * The target may be invisible: its picture is drawn all the same.
	 */
	public void startAnimation() {
		int w = targetView.getWidth(), h = targetView.getHeight();
		if (w == 0 || h == 0) {
			// not laid out yet: nothing to turn
			end();
			return;
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		targetView.draw(new Canvas(bitmap));

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				end();
			}
		});
		animator.start();
	}

	private void end() {
		progress = -1;
		bitmap = null;
		invalidate();
		targetView.setVisibility(View.VISIBLE);
		targetView.callback();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || progress < 0) {
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		float x = progress * w;
		float fold = Math.min(x, w - x) / 2;

		canvas.save();
		canvas.translate(targetView.getLeft() - getLeft(), targetView.getTop() - getTop());
		// the part already turned
		canvas.save();
		canvas.clipRect(0, 0, x, h);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
		// the fold: the back of the page, mirrored at x
		canvas.clipRect(x, 0, x + fold, h);
		canvas.scale(-1, 1, x, 0);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawRect(x - fold, 0, x, h, shadePaint);
		canvas.restore();
	}
}
