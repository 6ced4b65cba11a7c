/*
 * Lists the user's saved "want to go" items one page at a time and lets the user delete items and
 * add or cancel timers on them, each through a `netService` call. The page offset `start` is
 * shared by every path: each loaded page raises it by its size, each deletion lowers it by one,
 * and an `ACTION_TIMER` broadcast resets it to 0 so the next reply replaces the rows shown.
 * `showDatePicker` opens `DateTimerActivity` with request code 1, and its result comes back
 * through `onActivityResult` into `addSetdate`. Successful timer changes are sent to the server
 * and then mirrored in `CacheService` under the item id and user id.
 */
package com.weldenia.artchina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldenia.artchina.adapter.WantGoAdapter;
import com.weldenia.artchina.db.CacheService;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataWantGo;
import com.weldenia.artchina.model.WantGo;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class IntrestShowActivity extends GlobalActivity implements
		View.OnClickListener {
	/**
	 * The other methods here reach the shown rows only through this adapter, by row position.
	 */
	private WantGoAdapter wantGoAdapter;
	private PullToRefreshListView refreshlistview;
	private android.widget.ListView listView;
	private ImageView backBtn;
	/**
	 * Holds only the most recent page's collections; all rows loaded so far live in the adapter.
	 */
	private List<WantGo> list;
	/**
	 * Offset sent with the next `getFavorites` request; `limit` is the page size sent with it.
	 */
	private int start = 0;
	private int limit = 10;
	int scrolledY = 0;
	int initscrolledY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intrestshow);
		initView();
		// Must run after `initView`, which assigns `backBtn` and `refreshlistview`; before that
		// both fields are null.
		initHandler();
	}

	private void initView() {
		refreshlistview = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshlistview.getRefreshableView();
		// Only pulling up from the end loads more, and the pull-down handler does nothing.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		wantGoAdapter = new WantGoAdapter(this);
		listView.setAdapter(wantGoAdapter);
		listView.setHeaderDividersEnabled(false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Each reply of `refreshgetFavorites`, success or error, ends with `removeLoading`.
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(this);
		framLayout.addView(loadingView);
		initData();
	}

	private void initHandler() {
		backBtn.setOnClickListener(this);
		refreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<android.widget.ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<android.widget.ListView> refreshView) {
						refreshgetFavorites();
					}
				});

		refreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Any change of scroll state, whether starting, flinging or stopping, calls the
				// adapter's `reversAnimation`.
				wantGoAdapter.reversAnimation();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	public void initData() {

		refreshgetFavorites();

	}

	/**
	 * Example with `limit` 10: from `start` 0 a reply of 10 rows with `hasMore` gives `start` 10
	 * and keeps pull-up on; a next reply of 4 rows without `hasMore` gives `start` 14 and disables
	 * pulling.
	 */
	private void refreshgetFavorites() {

		netService.getFavorites(GlobalUtil.getUserId(this), "0", start, limit,
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(IntrestShowActivity.this,
								jsonResult)) {
							DataWantGo dataWantGo = GlobalUtil
									.paraseData(jsonResult, DataWantGo.class);
							if (dataWantGo != null) {
								// A reply from the first page replaces the rows shown.
								if (start == 0) {
									wantGoAdapter.clear();
								}
								list = dataWantGo.getCollections();
								wantGoAdapter.refreshList(list);
								start += list.size();
							}
							if (dataWantGo != null && dataWantGo.isHasMore()) {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
							}

						}
						// Also reached when `isSuccess` fails, so the refresh indicator stops in
						// that case too.
						refreshlistview.onRefreshComplete();

						removeLoading();
					}

					@Override
					public void onError(JSONObject jsonResult) {
						refreshlistview.onRefreshComplete();
						removeLoading();
					}
				});

	}

	/**
	 * Removes one favourite behind a loading overlay; its row slides away and leaves the list.
	 */
	public void deleteFavorites(String id, final int location) {
		// Uses a `DownLoadingView` overlay, and both callbacks end with `removeLoading`.
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(this);
		framLayout.addView(loadingView);

		netService.removeFavorites(GlobalUtil.getUserId(this), id, "0",
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(IntrestShowActivity.this,
								jsonResult)) {
							// `location` is the adapter index given by the caller when the request
							// was sent.
							wantGoAdapter.deleteItem(location);
							// The removal shifts later items down by one on the server, so the next
							// page starts one earlier.
							start--;
						}
						removeLoading();
					}

					@Override
					public void onError(JSONObject jsonResult) {
						removeLoading();
					}
				});
	}

	@Override
	public void onClick(View v) {

		if (v.equals(backBtn)) {
			backEvent();
		}
	}

	private void backEvent() {

		finish();

	}

	/**
	 * Only checks that the adapter is not empty; `position` is passed on as given and sent back by
	 * `DateTimerActivity`.
	 */
	public void showDatePicker(int position) {
		if (wantGoAdapter.getCount() > 0) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("wantGo", wantGoAdapter.getItem(position));
			intent.setClass(IntrestShowActivity.this, DateTimerActivity.class);
			this.startActivityForResult(intent, 1);
		}
	}

	BroadcastRec receiver;

	/**
	 * Reloads from the first page, so the next reply clears the adapter before adding rows.
	 */
	public class BroadcastRec extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_TIMER".equals(action)) {
				start = 0;
				refreshgetFavorites();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		receiver = new BroadcastRec();
		// A new receiver is registered on each start and dropped in `onStop`, so broadcasts are
		// heard only between the two.
		registerReceiver(receiver, new IntentFilter("ACTION_TIMER"));

	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// `position` falls back to -1 when the result carries no such extra.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String timingdate = data.getStringExtra("timingdate");
			int position = data.getIntExtra("position", -1);
			addSetdate(position, timingdate);
		}
	}

	private void addSetdate(final int position, final String timingdate) {
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(this);
		framLayout.addView(loadingView);
		// The row is looked up by `position` here and again in the success callback.
		netService.addOrCancelSetdate(GlobalUtil.getUserId(this), wantGoAdapter
				.getItem(position).getId(), timingdate,
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						// The overlay is removed first, so it goes on success, on failure and on
						// error alike.
						removeLoading();
						if (GlobalUtil.isSuccess(IntrestShowActivity.this,
								jsonResult)) {
							ToastUtil.showMessage(IntrestShowActivity.this,
									"定时器添加成功", Toast.LENGTH_SHORT);
							// On success the timer is also stored locally, and the adapter marks
							// the row with the chosen date.
							CacheService.getInstants(IntrestShowActivity.this)
									.addTimer(
											wantGoAdapter.getItem(position)
													.getId(),
											GlobalUtil
													.getUserId(IntrestShowActivity.this),
											wantGoAdapter.getItem(position)
													.getTheme(), timingdate);
							wantGoAdapter.addCircleView(position, timingdate);
						} else {
							ToastUtil.showMessage(IntrestShowActivity.this,
									"定时器添加失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onError(JSONObject jsonResult) {
						removeLoading();
						ToastUtil.showMessage(IntrestShowActivity.this,
								"服务器异常", Toast.LENGTH_SHORT);
					}
				});
	}

	public void cancelSetdate(final String id, final int position,
			final WantGoAdapter.ViewHolder viewHolder, final Animation right) {
		// Shows no overlay. On success the adapter animates the row's timer away using the given
		// holder and animation, and the cache entry is removed.
		netService.addOrCancelSetdate(GlobalUtil.getUserId(this), id, "",
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(IntrestShowActivity.this,
								jsonResult)) {
							wantGoAdapter.cancleTimer(position, viewHolder,
									right);
							CacheService.getInstants(IntrestShowActivity.this)
									.removeTimer(
											id,
											GlobalUtil
													.getUserId(IntrestShowActivity.this));
						} else {
							ToastUtil.showMessage(IntrestShowActivity.this,
									"定时器取消失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onError(JSONObject jsonResult) {
						ToastUtil.showMessage(IntrestShowActivity.this,
								"服务器异常", Toast.LENGTH_SHORT);
					}
				});
	}

	public void cancelTimer(final String id, int position) {
		// Same server and cache steps as `cancelSetdate`, but the adapter rows are left as they
		// are.
		netService.addOrCancelSetdate(GlobalUtil.getUserId(this), id, "",
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(IntrestShowActivity.this,
								jsonResult)) {
							CacheService.getInstants(IntrestShowActivity.this)
									.removeTimer(
											id,
											GlobalUtil
													.getUserId(IntrestShowActivity.this));
						} else {
							ToastUtil.showMessage(IntrestShowActivity.this,
									"定时器取消失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onError(JSONObject jsonResult) {
						ToastUtil.showMessage(IntrestShowActivity.this,
								"服务器异常", Toast.LENGTH_SHORT);
					}
				});
	}
}
