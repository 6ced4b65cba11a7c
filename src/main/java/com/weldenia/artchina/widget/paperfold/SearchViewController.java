package com.weldenia.artchina.widget.paperfold;

import android.app.Activity;
import android.view.View;

/**
 * Shows (open) and hides (close) a panel of the activity, e.g. the side menu, the city picker or
 * the search page, and reports the end of each. This one does it at once; the animated one is
 * AnimationSearchViewController.
 */
public class SearchViewController {

	public static interface EndCallback {
		public void opened();

		public void closed();
	}

	/** The panel that open() shows. */
	protected View foldView;
	/** The view beside the panel, pushed aside by the horizontal animation; may be null. */
	protected View contentView;
	/** The panel opens sideways (a side menu) rather than downwards. */
	protected boolean horizontal;
	protected EndCallback callback;

	public SearchViewController(Activity activity, int foldViewId, int contentViewId,
			boolean horizontal, EndCallback callback) {
		this.foldView = activity.findViewById(foldViewId);
		this.contentView = contentViewId == 0 ? null : activity.findViewById(contentViewId);
		this.horizontal = horizontal;
		this.callback = callback;
	}

	public SearchViewController(Activity activity, int foldViewId, int contentViewId,
			EndCallback callback) {
		this(activity, foldViewId, contentViewId, false, callback);
	}

	public SearchViewController(Activity activity, int foldViewId, EndCallback callback) {
		this(activity, foldViewId, 0, false, callback);
	}

	public void open() {
		foldView.setVisibility(View.VISIBLE);
		callback.opened();
	}

	public void close() {
		foldView.setVisibility(View.GONE);
		callback.closed();
	}
}
