/*
 * Lists the current user's comments in a pull-to-refresh list that pulls only from the bottom, and
 * lets the user delete them. refreshComments requests limit comments starting at start and hands
 * them to the adapter. It then moves start on by the number received and turns pulling off once
 * the server reports no more. deleteComments removes a comment on the server by id, then removes
 * its list position from the adapter and steps start back by one. A spinner is added in onCreate
 * and before each delete, and removeLoading is called when each request ends.
 */
package com.weldenia.artchina;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldenia.artchina.adapter.CommentListAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.model.DataComment;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class DisplayCommentAvtivity extends GlobalActivity implements
		View.OnClickListener {
	private PullToRefreshListView refreshlistview;
	private ListView listView;
	private ImageView backNav;
	private CommentListAdapter commentListAdapter;
	/**
	 * start counts the comments received so far, minus any deleted since.
	 */
	private int start = 0, limit = 10;
	private List<Comment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_comment_avtivity);
		refreshlistview = (PullToRefreshListView) findViewById(R.id.display_comment_list);
		listView = refreshlistview.getRefreshableView();
		// Pulling up at the bottom loads the next page; onPullDownToRefresh does nothing.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		backNav = (ImageView) findViewById(R.id.top_bar_back);
		commentListAdapter = new CommentListAdapter(this);
		listView.setAdapter(commentListAdapter);
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(this);
		framLayout.addView(loadingView);
		addBackNavListener();
		refreshComments();
	}

	/**
	 * refreshComments refresh action
	 */
	private void refreshComments() {
		netService.getCommentsByUserId(GlobalUtil.getUserId(this), start,
				limit, new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(
								DisplayCommentAvtivity.this, jsonResult)) {
							final DataComment dataComment = GlobalUtil
									.paraseData(jsonResult, DataComment.class);
							if (dataComment != null) {
								list = dataComment.getComments();
								commentListAdapter.refreshList(list);
								// Moves on by the count actually returned: a page of 7 moves start
								// by 7, not by limit.
								start += list.size();
							}
							// Pulling is disabled both when the server reports no more and when
							// the body could not be parsed.
							if (dataComment != null && dataComment.isHasMore()) {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
						// Also runs when isSuccess fails, so the pull indicator always stops.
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
	 * deleteComments delete action
	 * 
	 * @param id
	 * @param location
	 */
	public void deleteComments(final String id,final int location) {
		// Uses a DownLoadingView as the spinner during the delete.
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(this);
		framLayout.addView(loadingView);
		netService.removeComments(GlobalUtil.getUserId(this), id,
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(
								DisplayCommentAvtivity.this, jsonResult)) {
							// location is the item's position in the adapter, passed by the caller
							// along with the server id.
							commentListAdapter.deleteItem(location);
							// The removal shifts later comments down by one on the server, so the
							// next page starts one earlier.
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

	/**
	 * addBackNavListener add action
	 */
	public void addBackNavListener() {
		backNav.setOnClickListener(this);
		refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				refreshComments();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll state change.
				commentListAdapter.reversAnimation();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backNav)) {
			finish();
		}
	}

}
