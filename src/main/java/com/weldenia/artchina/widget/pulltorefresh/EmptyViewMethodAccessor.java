package com.weldenia.artchina.widget.pulltorefresh;

import android.view.View;

/**
 * Interface that allows PullToRefreshBase to wrap setEmptyView type calls into
 * it's Refreshable View
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the abstract View's setEmptyView() call
	 * 
	 * @param newEmptyView
	 *            - Empty View to set
	 */
	public void setEmptyView(View newEmptyView);

	/**
	 * Calls the abstract View's setEmptyViewInternal() call, as this is used to
	 * get around some visibility issues.
	 * 
	 * @param newEmptyView
	 *            - Empty View to set
	 */
	public void setEmptyViewInternal(View newEmptyView);

}
