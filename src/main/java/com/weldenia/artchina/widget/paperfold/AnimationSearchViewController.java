package com.weldenia.artchina.widget.paperfold;

import android.app.Activity;

/**
 * SearchViewController that unfolds the panel on open() and folds it away on close() (API 11+),
 * then reports the end.
 */
public class AnimationSearchViewController extends SearchViewController {

	private final FoldAnimation foldAnimation;

	public AnimationSearchViewController(Activity activity, int foldViewId, int contentViewId,
			boolean horizontal, EndCallback callback) {
		super(activity, foldViewId, contentViewId, horizontal, callback);
		foldAnimation = new FoldAnimation(horizontal);
	}

	public AnimationSearchViewController(Activity activity, int foldViewId, int contentViewId,
			EndCallback callback) {
		this(activity, foldViewId, contentViewId, false, callback);
	}

	public AnimationSearchViewController(Activity activity, int foldViewId, EndCallback callback) {
		this(activity, foldViewId, 0, false, callback);
	}

	/** The fold's settings: its depth and the colour behind it. */
	public FoldAnimation getAnimationView() {
		return foldAnimation;
	}

	@Override
	public void open() {
		foldAnimation.run(foldView, contentView, true, new Runnable() {
			@Override
			public void run() {
				callback.opened();
			}
		});
	}

	@Override
	public void close() {
		foldAnimation.run(foldView, contentView, false, new Runnable() {
			@Override
			public void run() {
				callback.closed();
			}
		});
	}
}
