package com.weldenia.artchina.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The ListView gets one header row of its own, in which the
 * "refreshing" layout is shown after a pull from the start, so item positions are one higher than
 * the adapter's indexes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Sits in the ListView's header row; visible only while refreshing from the start. */
	private LoadingLayout mHeaderLoadingView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// the XML attributes are shared, but not the id
		lv.setId(android.R.id.list);

		FrameLayout frame = new FrameLayout(context);
		mHeaderLoadingView = new LoadingLayout(context, Mode.PULL_FROM_START);
		mHeaderLoadingView.setVisibility(View.GONE);
		frame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lv.addHeaderView(frame, null, false);
		return lv;
	}

	@Override
	void addStartLoadingLayouts(LoadingLayoutProxy proxy) {
		super.addStartLoadingLayouts(proxy);
		proxy.addLayout(mHeaderLoadingView);
	}

	@Override
	void onRefreshing() {
		if (mCurrentMode != Mode.PULL_FROM_START) {
			super.onRefreshing();
			return;
		}
		// the spinner moves into the list's header row, which keeps the rows where they are
		mHeaderLayout.reset();
		mHeaderLoadingView.setVisibility(View.VISIBLE);
		mHeaderLoadingView.refreshing();
		setHeaderScroll(getScrollY() + mHeaderLayout.getHeight());
		mRefreshableView.setSelection(0);
		smoothScrollTo(0);
	}

	@Override
	void onReset() {
		mHeaderLoadingView.setVisibility(View.GONE);
		mHeaderLoadingView.reset();
		super.onReset();
	}

	/**
	 * Opens (1) or closes (0) the loading image of the header; the sign of the value is ignored.
	 */
	public void openOrClose(float amount) {
		mHeaderLayout.openOrClose(Math.min(1f, Math.abs(amount)));
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public final void setEmptyView(View newEmptyView) {
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty()) {
			return true;
		}
		if (lv.getFirstVisiblePosition() == 0) {
			View firstVisibleChild = lv.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= lv.getPaddingTop();
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty()) {
			return true;
		}
		if (lv.getLastVisiblePosition() == lv.getCount() - 1) {
			View lastVisibleChild = lv.getChildAt(lv.getLastVisiblePosition() - lv.getFirstVisiblePosition());
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
			}
		}
		return false;
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
