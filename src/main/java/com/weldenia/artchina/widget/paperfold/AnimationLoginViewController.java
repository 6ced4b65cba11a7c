/*
 * Replaces the base controller's instant open and close with a vertical FoldAnimation. The
 * callback is told only when the fold ends, not when it starts.
 */
package com.weldenia.artchina.widget.paperfold;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * LoginViewController that unfolds and folds the contents (API 11+).
 */
public class AnimationLoginViewController extends LoginViewController {

	private final FoldAnimation foldAnimation = new FoldAnimation(false);

	public AnimationLoginViewController(Activity activity, ViewGroup targetViewGroup,
			EndCallback callback) {
		super(activity, targetViewGroup, callback);
	}

	@Override
	protected void open(final View content) {
		// Nothing is pushed aside. Opening leaves the content VISIBLE and closing leaves it GONE,
		// which the base toggle reads on the next tap.
		foldAnimation.run(content, null, true, new Runnable() {
			@Override
			public void run() {
				callback.onOpened(content);
			}
		});
	}

	@Override
	protected void close(final View content) {
		foldAnimation.run(content, null, false, new Runnable() {
			@Override
			public void run() {
				callback.onClosed(content);
			}
		});
	}
}
