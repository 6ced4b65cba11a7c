package com.weldenia.artchina.widget.paperfold;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Unfolds a view like paper about its top edge (or its left edge when horizontal), or folds it
 * away. When horizontal, a second view moves aside by the folded view's width. During the
 * animation the parent shows the background colour, if one is set.
 */
public class FoldAnimation {

	private static final int DURATION = 400;

	private final boolean horizontal;
	private float distance = 8f;
	private Integer animateBackgroundColor;

	public FoldAnimation(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public void setAnimateBackgroundColor(int color) {
		animateBackgroundColor = color;
	}

	/**
	 * The camera distance, in thousands of dips: bigger is flatter.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Runs the fold; end runs when it is over. A folded view ends up GONE.
	 */
	public void run(final View view, final View push, final boolean open, final Runnable end) {
		final View parent = (View) view.getParent();
		final Drawable parentBackground = parent.getBackground();
		if (animateBackgroundColor != null) {
			parent.setBackgroundDrawable(new ColorDrawable(animateBackgroundColor));
		}
		view.setVisibility(View.VISIBLE);
		view.setCameraDistance(distance * 1000 * view.getResources().getDisplayMetrics().density);
		view.setPivotX(0);
		view.setPivotY(0);

		ValueAnimator animator = open ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float unfolded = (Float) animation.getAnimatedValue();
				if (horizontal) {
					view.setRotationY(90 * (1 - unfolded));
					if (push != null) {
						push.setTranslationX(view.getWidth() * unfolded);
					}
				} else {
					view.setRotationX(-90 * (1 - unfolded));
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animateBackgroundColor != null) {
					parent.setBackgroundDrawable(parentBackground);
				}
				if (!open) {
					view.setVisibility(View.GONE);
					view.setRotationX(0);
					view.setRotationY(0);
				}
				end.run();
			}
		});
		animator.start();
	}
}
