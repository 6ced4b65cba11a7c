/*
 * Collects loading layouts and forwards each ILoadingLayout setter to every one of them, so a
 * single call on the proxy from getLoadingLayoutProxy restyles the header, the footer and a list's
 * in-list header together. The iteration order over the set is unspecified.
 */
package com.weldenia.artchina.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.HashSet;

/**
 * Passes each ILoadingLayout call on to all the loading layouts it holds.
 */
public class LoadingLayoutProxy implements ILoadingLayout {

	private final HashSet<LoadingLayout> mLoadingLayouts = new HashSet<LoadingLayout>();

	LoadingLayoutProxy() {
	}

	void addLayout(LoadingLayout layout) {
		// Null is skipped, and the HashSet drops a layout added twice, so each layout gets one
		// call per setter.
		if (null != layout) {
			mLoadingLayouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// With no layouts added, every setter does nothing.
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setLoadingDrawableBackGroundResource(int id) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLoadingDrawableBackGroundResource(id);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setPullLabel(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setReleaseLabel(label);
		}
	}

	@Override
	public void setTextColor(int color) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setTextColor(color);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setTextTypeface(tf);
		}
	}
}
