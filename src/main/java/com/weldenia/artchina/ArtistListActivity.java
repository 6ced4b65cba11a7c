/*
 * Shows the current user's favourite artists (favourites type "2") in a list that loads more by
 * pulling up at its end. onCreate connects the adapter and listeners, requests the first page and
 * adds a loading overlay, which each response removes. Paging keeps an offset, start, that grows
 * by the size of each page received, and the server's hasMore flag decides whether pulling up
 * stays enabled. deleteFavorites removes an entry on the server first, then drops it from the
 * adapter and moves the offset back.
 */
package com.weldenia.artchina;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldenia.artchina.adapter.ArtistListAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Artist;
import com.weldenia.artchina.model.DataArtist;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class ArtistListActivity extends GlobalActivity implements View.OnClickListener {
	private PullToRefreshListView refreshlistview;
	ListView listView;
	List<Artist> list;
	private ArtistListAdapter artistListAdapter;
	/**
	 * Offset of the next page request. After two full pages it is 20, and deleting one entry
	 * brings it to 19.
	 */
	private int start = 0;
	/**
	 * Page size sent with every request.
	 */
	private int limit = 10;
	private Activity context;
	ImageView backNav;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_list);

		refreshlistview = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshlistview.getRefreshableView();
		// Only the end of the list triggers loading, matching the empty pull-down handler below.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		backNav = (ImageView) findViewById(R.id.top_bar_back);

		artistListAdapter = new ArtistListAdapter(this);
		listView.setAdapter(artistListAdapter);
		initHandler();
		refreshgetFavorites();

		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(this);
		framLayout.addView(loadingView);
	}

	/**
	 * 
	 * <收藏的艺术家>
	 * 
	 */
	private void refreshgetFavorites() {

		// Uses the same type code "2" that deleteFavorites sends, so listing and removal act on
		// the same favourites.
		netService.getFavorites(GlobalUtil.getUserId(this), "2", start, limit,
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(ArtistListActivity.this,
								jsonResult)) {
							DataArtist dataArtist = GlobalUtil.paraseData(
									jsonResult, DataArtist.class);
							if (dataArtist != null) {
								list = dataArtist.getCollections();
								artistListAdapter.refreshList(list);
								// Advances the offset by the number of items just received; for
								// example, start 10 plus a page of 10 makes the next request begin
								// at 20.
								start += list.size();
							}
							// When hasMore is false or parsing gave null, pull-up is disabled so
							// no further requests are made.
							if (dataArtist != null && dataArtist.getHasMore()) {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
						// Repeated outside the success check so the refresh indicator also stops
						// when the server reports failure.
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
	 * The id identifies the favourite on the server, and location is its adapter position. The row
	 * is removed only after the server confirms.
	 */
	public void deleteFavorites(String id, final int location) {

		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(this);
		framLayout.addView(loadingView);

		netService.removeFavorites(GlobalUtil.getUserId(this), id, "2",
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(ArtistListActivity.this,
								jsonResult)) {
							artistListAdapter.deleteItem(location);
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

	public void initHandler() {

		backNav.setOnClickListener(this);
		refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshgetFavorites();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change calls the adapter's reversAnimation.
				artistListAdapter.reversAnimation();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only view registered with this listener.
		if (v.equals(backNav)) {
			finish();
		}

	}

}
