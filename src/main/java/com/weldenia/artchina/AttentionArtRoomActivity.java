/*
 * Shows the current user's favourites of type "1" in a list that loads more items when it is
 * pulled up at the end. onCreate wires the adapter, the back button and both listeners, requests
 * the first page, and adds a loading overlay that each response removes. A running offset, start,
 * grows with every page received and shrinks when an item is deleted, so the next request
 * continues after the items already shown. The server's hasMore flag decides whether pulling up
 * stays enabled.
 */
package com.weldenia.artchina;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldenia.artchina.adapter.AttentionArtRoomAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataArtRoom;
import com.weldenia.artchina.model.Space;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

/**
 * <收藏的展览>
 * 
 */
public class AttentionArtRoomActivity extends GlobalActivity implements View.OnClickListener {

	/**
	 * Lists the user's favourite galleries (type "1"), loaded ten at a time by pulling up at the
	 * end.
	 */
	private PullToRefreshListView refreshlistview;
	ListView listView;
	List<Space> list;
	private AttentionArtRoomAdapter attentionArtRoomAdapter;
	/**
	 * Number of favourites already fetched, less deletions. For example, after pages of 10 and 4
	 * it is 14, and after one deletion it is 13.
	 */
	private int start = 0;
	private int limit = 10;
	ImageView backNav;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_art_room);
		refreshlistview = (PullToRefreshListView) findViewById(R.id.attention_art_room_list);
		listView = refreshlistview.getRefreshableView();
		// Restricts loading to the end of the list; the pull-down callback below does nothing.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		backNav = (ImageView) findViewById(R.id.top_bar_back);
		attentionArtRoomAdapter = new AttentionArtRoomAdapter(this);
		listView.setAdapter(attentionArtRoomAdapter);
		backNav.setOnClickListener(this);
		// The request starts before the overlay is added; both callbacks call removeLoading.
		refreshgetFavorites();

		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(this);
		framLayout.addView(loadingView);

		refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshgetFavorites();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every scroll state change asks the adapter to run reversAnimation.
				attentionArtRoomAdapter.reversAnimation();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
	}

	/**
	 * 
	 * <收藏的展览>
	 * 
	 */
	private void refreshgetFavorites() {

		// Type "1" matches the code sent by deleteFavorites, so fetching and removal work on the
		// same set.
		netService.getFavorites(GlobalUtil.getUserId(this), "1", start, limit, new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(AttentionArtRoomActivity.this, jsonResult)) {
					DataArtRoom dataArtRoom = GlobalUtil.paraseData(jsonResult, DataArtRoom.class);
					if (dataArtRoom != null) {
						list = dataArtRoom.getCollections();
						attentionArtRoomAdapter.refreshList(list);
						// A page of 4 items moves start from 10 to 14, which becomes the next
						// request's offset.
						start += list.size();
					}
					// A missing parse result is treated like hasMore false, which disables
					// pull-up.
					if (dataArtRoom != null && dataArtRoom.isHasMore()) {
						refreshlistview.onRefreshComplete();
						refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

					} else {
						refreshlistview.onRefreshComplete();
						refreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				// Also runs when isSuccess rejects the response, so the refresh indicator never
				// stays spinning.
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
	 * Shows a separate overlay while the server removes the favourite. The adapter row at location
	 * is dropped only on a confirmed success.
	 */
	public void deleteFavorites(String id, final int location) {

		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(this);
		framLayout.addView(loadingView);
		netService.removeFavorites(GlobalUtil.getUserId(this), id, "1", new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(AttentionArtRoomActivity.this, jsonResult)) {
					attentionArtRoomAdapter.deleteItem(location);
					// The removal shifts later favourites down by one on the server, so the next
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
		// Only the back arrow is registered with this listener, and it closes the screen.
		if (v.equals(backNav)) {
			finish();
		}

	}

}
