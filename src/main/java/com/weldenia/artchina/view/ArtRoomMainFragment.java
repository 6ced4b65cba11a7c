/*
 * Shows a paged, pull-to-refresh list of art spaces for the city stored in the "ARTCHINA"
 * preferences, with a city picker that folds open over the list. onCreateView builds the views and
 * sets mContext, then starts the looping header animation and opens the preferences.
 * onActivityCreated then builds the fold controller around the callback made in initView. Every
 * fetch goes through loadSpaces, which moves the shared start offset forward by limit for each
 * non-empty page and turns pull-up paging off after a short page. Picking a city saves its id and
 * names to the preferences and reloads from offset 0. Broadcasts reach one receiver, which closes
 * the picker or sets whether onStart reloads.
 */
package com.weldenia.artchina.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.share.demo.net.AsyJsonData;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.ArtChinaActivity;
import com.weldenia.artchina.ArtRoomInfoActivity;
import com.weldenia.artchina.ArtRoomNearbyGdActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.adapter.ArtRoomAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataArtRoomCity;
import com.weldenia.artchina.model.Location;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.CitysViewPager;
import com.weldenia.artchina.widget.CitysViewPager.AnimationEndListener;
import com.weldenia.artchina.widget.CitysViewPager.DataComplete;
import com.weldenia.artchina.widget.paperfold.AnimationSearchViewController;
import com.weldenia.artchina.widget.paperfold.SearchViewController;
import com.weldenia.artchina.widget.paperfold.SearchViewController.EndCallback;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase.OnScrollChangeListener;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArtRoomMainFragment extends GlobalFragment implements OnClickListener {
	/**
	 * While true, onStart shows a loading overlay and refetches from offset 0. An item
	 * click sets it to false, so coming back from the detail page keeps the list.
	 */
	Boolean isLoading = true;
	/**
	 * Offset of the next page to request. It is reset to 0 for a fresh load and raised by limit
	 * after each page that returns rows, so after two non-empty pages it is 20.
	 */
	private int start = 0;
	/**
	 * Page size sent with each request, and the step by which start grows.
	 */
	private int limit = 10;
	private CitysViewPager citysViewPager;
	private TextView cityTextView, cityname;
	private TextView cityEnglishTextView;
	private Fragment artRoomFragment;
	private RelativeLayout tapLineLayout;
	private Context mContext;
	/**
	 * Lets a list scroll send only one close broadcast each time the picker is open. The scroll
	 * listener clears it and the controller's closed callback sets it again.
	 */
	private boolean canSendCloseBroadcast = true;
	private PullToRefreshListView refreshlistview;
	private ArtRoomAdapter artRoomAdapter;
	/**
	 * Rows of the latest response. After the success branch it is also read to choose the refresh
	 * mode.
	 */
	List<Map<?, ?>> listdata;
	/**
	 * Every row shown, in list order. Item clicks index it to find the gid of the tapped space.
	 */
	List<Map<?, ?>> allSpaces = new ArrayList<Map<?, ?>>();
	/**
	 * Created in initView and passed to the controller in onActivityCreated, so initView has to
	 * run first or the controller gets null.
	 */
	private EndCallback callback;
	private SearchViewController controller;
	GlobalFragment currentFragment;
	ImageView searchBtn;
	IntentFilter intentFilter;

	private Animation top, bottom;
	private ImageView topanim;

	/**
	 * City id last chosen in the picker, which is then stored under CITYID.
	 */
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.tab_artroom, null);
		searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
		cityTextView = (TextView) mView.findViewById(R.id.cityName);

		cityEnglishTextView = (TextView) mView
				.findViewById(R.id.cityEnglishName);
		initView(mView, inflater);
		// Must come after initView, which loads top, bottom and topanim and sets mContext. It also
		// assigns sharedPreferences.
		startanim();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 创建controller
		if (GlobalUtil.isAnimatorVision()) {
			controller = new AnimationSearchViewController(getActivity(),
					R.id.citysViewPager, R.id.listviews, callback);
			((AnimationSearchViewController) controller).getAnimationView()
					.setDistance(10 * 0.5f);
		} else {
			controller = new SearchViewController(getActivity(),
					R.id.citysViewPager, R.id.listviews, callback);
		}
		MobclickAgent.onEvent(mContext, "艺术空间页");
	}

	@Override
	public void onStart() {
		// Runs each time the fragment becomes visible, so the header always shows the stored
		// names, or the Beijing defaults when none are stored.
		super.onStart();
		// 取出新的城市ID
		changeCityName(
				sharedPreferences.getString("cityName", "艺术北京"),
				sharedPreferences.getString("cename",
						"Art in Beijing"));
		if (isLoading) {
			// The overlay stays in framLayout until loadSpaces calls removeLoading, which both its
			// success and error paths do.
			LoadingView loadingView = new LoadingView(mContext);
			framLayout.addView(loadingView);
			start = 0;
			// CITYID falls back to "1" when no city has been chosen yet.
			loadSpaces(sharedPreferences.getString("CITYID", "1"));
		}

	}

	/**
	 * 开始动画
	 */
	private void startanim() {
		// Each animation restarts the other when it ends, so topanim alternates between them
		// without stopping, beginning with bottom.
		top.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom.reset();
				topanim.startAnimation(bottom);

			}
		});
		bottom.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				top.reset();
				topanim.startAnimation(top);

			}
		});
		topanim.startAnimation(bottom);

		// sharedPreferences comes from GlobalFragment, since this class does not declare it.
		// onStart, the pull listeners and the picker callback all read it, so it has to be set
		// here first.
		sharedPreferences = mContext.getSharedPreferences("ARTCHINA",
				Context.MODE_PRIVATE);
		changeCityName(
				sharedPreferences.getString("cityName", "艺术北京"),
				sharedPreferences.getString("cename",
						"Art in Beijing"));
	}

	// 加载视图容器
	FrameLayout framLayout;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered in the first initView and released only here.
		if (mybroadcast != null) {
			mContext.unregisterReceiver(mybroadcast);
		}

	}

	/**
	 * Updates only the two header texts. The picker callback writes the names to preferences on
	 * its own.
	 */
	public void changeCityName(String cityName, String english) {
		// 测试的语句
		Log.e("TogCityName", cityTextView.getText().toString() + "==--==-==---="
				+ cityEnglishTextView.getText().toString());
		cityTextView.setText(cityName);
		cityEnglishTextView.setText(english);
	}

	/**
	 * 初始化View布局
	 * 
	 * @param view
	 * @param inflater
	 */
	private void initView(View view, LayoutInflater inflater) {
		// Needs getActivity to be non-null, because mContext comes from it and the font, adapter
		// and receiver are all created with it.
		citysViewPager = (CitysViewPager) view.findViewById(R.id.citysViewPager);
		mContext = getActivity();
		Typeface titleFont = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/title_fonts.ttf");
		artRoomFragment = new ArtRoomHomeFragment();
		refreshlistview = (PullToRefreshListView) view
				.findViewById(R.id.listviews);
		// Pull-up paging stays on until loadSpaces sees a short page and narrows the mode to
		// PULL_FROM_START.
		refreshlistview.setMode(Mode.BOTH);
		// The (true, false) proxy targets the start-side loading layout, which gets the same label
		// while pulling, on release and while refreshing.
		refreshlistview.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在努力为您加载最新艺术空间");
		refreshlistview.getLoadingLayoutProxy(true, false).setPullLabel(
				"正在努力为您加载最新艺术空间");
		refreshlistview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"正在努力为您加载最新艺术空间");
		refreshlistview.getLoadingLayoutProxy(true, false).setLoadingDrawable(
				getActivity().getResources().getDrawable(
						R.drawable.loading_eyes));
		refreshlistview.getLoadingLayoutProxy(true, false)
				.setLoadingDrawableBackGroundResource(R.drawable.loading_bg);

		framLayout = (FrameLayout) view.findViewById(R.id.loadingContainer);

		Log.e(GlobalUtil.getDefualtCity(mContext),
				GlobalUtil.getDefualtCity(mContext));
		// top and bottom are loaded here and chained in startanim, which must not run before this
		// point.
		top = AnimationUtils.loadAnimation(mContext, R.anim.artroom_top_anim);
		bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.artroom_bottom_anim);
		// 艺术地图
		ImageView artroomMap = (ImageView) view.findViewById(R.id.artroomMap);
		topanim = (ImageView) view.findViewById(R.id.artroom_anim1);
		artroomMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeToMap();
			}
		});

		cityname = (TextView) view.findViewById(R.id.cityName);
		cityname.setTypeface(titleFont);
		callback = new SearchViewController.EndCallback() {

			@Override
			public void opened() {

				// The picker pages are built only after the fold has opened.
				citysViewPager.initViewPager(mContext,
						new DataComplete() {
							@Override
							public void onChangeCity(Location location) {
								// updateCityData receives the id directly, so the fetch does not
								// depend on the CITYID write below.
								removeCitysViewPager();
								updateCityData(location.getId());
								changeCityName(location.getName(),
										location.getEnglishName());
								id = location.getId();
								mContext.getSharedPreferences("ARTCHINA",
										Context.MODE_PRIVATE);
								Log.v("id============",
										sharedPreferences.toString());
								Log.v("id============",
										sharedPreferences.getString("cityName",
												"-1"));
								// Three separate commits store the id and both names. The pull
								// listeners, onStart and reload read CITYID, and onStart reads the
								// names.
								sharedPreferences.edit()
										.putString("CITYID", id).commit();
								sharedPreferences
										.edit()
										.putString("cename",
												location.getEnglishName())
										.commit();
								sharedPreferences.edit()
										.putString("cityName", location.getName())
										.commit();

							}

							@Override
							public void onDataComplete(DataArtRoomCity info) {
								if (info.getLocations().size() > 0) {

								}
							}
						});
				((ImageView) tapLineLayout.findViewById(R.id.artroom_anim1))
						.setAnimation(null);

			}

			@Override
			public void closed() {
				// Re-arms the one-shot close broadcast for the next time the picker opens.
				canSendCloseBroadcast = true;
				citysViewPager.setVisibility(View.GONE);
			}
		};

		tapLineLayout = (RelativeLayout) view.findViewById(R.id.artRoomDistrict);
		tapLineLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An open picker first plays its own ending animation, and only then does the
				// controller fold it closed. Otherwise the tap opens it.
				if (citysViewPager.getVisibility() == View.VISIBLE) {
					citysViewPager.getAdapter().endAnimthion(
							new AnimationEndListener() {

								@Override
								public void OnAnimationEnd() {
									controller.close();
								}
							});
				} else {
					controller.open();
				}
			}
		});
		// The four actions MyBrocast handles.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("art.room.citys.action");
		intentfilter.addAction("clickItemChange");
		intentfilter.addAction("isloadingtrue");
		intentfilter.addAction("isloadingfalse");
		// One receiver for the fragment's life, also when its view is created again.
		if (mybroadcast == null) {
			mybroadcast = new MyBrocast();
			mContext.registerReceiver(mybroadcast, intentfilter);
		}

		searchBtn.setOnClickListener(this);

		refreshlistview.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 最新
				start = 0;
				loadSpaces(sharedPreferences.getString("CITYID", "1"));
				Log.e("cityId", sharedPreferences.getString("CITYID", "1"));

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 加载
				loadSpaces(sharedPreferences.getString("CITYID", "1"));
				Log.e("cityId", sharedPreferences.getString("CITYID", "1"));

			}
		});
		artRoomAdapter = new ArtRoomAdapter(mContext);
		refreshlistview.setAdapter(artRoomAdapter);
		refreshlistview.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onScrollChange(float y) {
				Log.e("artTAG", y + "");
				// With animator support the fold follows the pull distance y: by y / 150 while |y|
				// is at most 150, and by 1 beyond that. Alpha is 1 + y / 400 with a floor of 0.5,
				// so y = -100 gives 0.75 and y = -300 gives 0.5.
				if (GlobalUtil.isAnimatorVision()) {
					if (Math.abs(y) > 150)
						refreshlistview.openOrClose(1);
					else
						refreshlistview.openOrClose(y / 150);
					float alpha = 1;
					alpha += y / 400;
					if (alpha < 0.5) {
						refreshlistview.setAlpha(0.5f);
					} else {
						refreshlistview.setAlpha(1f + y / 400);
					}
				}
			}
		});
		refreshlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				Intent closeIntent = new Intent();
				// The receiver in this fragment picks up this action and closes the picker before
				// the detail page opens.
				closeIntent.setAction("art.room.citys.action");
				mContext.sendBroadcast(closeIntent);
				isLoading = false;
				Intent intent = new Intent();

				// Positions count one leading row, so position 1 maps to allSpaces[0].
				String id = allSpaces.get(position - 1).get("gid").toString();
				intent.putExtra("gid", id);
				intent.setClass(mContext, ArtRoomInfoActivity.class);
				sharedPreferences.edit().remove("isloading").commit();
				startActivity(intent);
				MobclickAgent.onEvent(mContext, "点击艺术空间");

			}
		});
		refreshlistview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the first scroll-state change while the picker is visible sends the close
				// broadcast.
				if (canSendCloseBroadcast
						&& citysViewPager.getVisibility() == View.VISIBLE) {
					canSendCloseBroadcast = false;
					Intent intent = new Intent();
					intent.setAction("art.room.citys.action");
					mContext.sendBroadcast(intent);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Starts a fresh load for the given city. Resetting the offset makes the result replace the
	 * list.
	 */
	public void updateCityData(String cityId) {
		start = 0;
		loadSpaces(cityId);
	}

	private void loadSpaces(String cityId) {
		NetService netService = new NetService(getActivity());
		// Asks for the page at offset start with limit rows. The callback updates the list, the
		// offset and the paging mode.
		netService.getArtRoomHomeList(cityId, start, limit,
				new NetCallBackInterface() {
					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(mContext, jsonResult)) {
							AsyJsonData asyJsonData = new AsyJsonData();
							Map<?, ?> map = asyJsonData.parseData(jsonResult
									.toString());
							// The parsed response is nested maps. The rows sit under data.spaces,
							// and each row map is read for gid on click.
							Map<?, ?> mapdata = (Map<?, ?>) map.get("data");
							listdata = (List<Map<?, ?>>) mapdata.get("spaces");

							// Offset 0 means the page replaces the current contents, even when
							// the city has none. A later empty page leaves the rows and offset
							// unchanged.
							if (start == 0) {
								artRoomAdapter.clear();
								allSpaces.clear();
							}
							if (listdata.size() > 0) {
								start += limit;
								allSpaces.addAll(listdata);
								artRoomAdapter.addList(listdata);
							}
							showList();

						}
						// A page of fewer than 10 rows is treated as the last one. For example, 7
						// rows gives PULL_FROM_START, while 10 rows keeps BOTH so a pull up can
						// fetch more.
						if (listdata != null && listdata.size() < 10) {
							refreshlistview.onRefreshComplete();
							refreshlistview.setMode(Mode.PULL_FROM_START);
						} else {
							refreshlistview.onRefreshComplete();
							refreshlistview.setMode(Mode.BOTH);
						}
						refreshlistview.onRefreshComplete();
						removeLoading();
					}

					@Override
					public void onError(JSONObject jsonResult) {
						// On failure the offset, rows and mode stay as they were, so the next pull
						// asks for the same page again.
						removeLoading();
						refreshlistview.onRefreshComplete();
					}
				});
	}

	public void showList() {
		// Called after rows reach the adapter, so the list redraws with them.
		artRoomAdapter.notifyDataSetChanged();
		// 去掉conent上的Loading
		removeLoading();
	}

	private MyBrocast mybroadcast;

	/**
	 * 
	 * 切换至地图界面
	 */
	public void changeToMap() {
		// Makes this fragment's onStart keep the current list when the map page returns.
		mContext.sendBroadcast(new Intent().setAction("isloadingfalse"));
		removeCitysViewPager();
		// A visible picker has just started its closing animation, so the map page opens 1500 ms
		// later.
		if (citysViewPager.getVisibility() == View.VISIBLE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ArtRoomNearbyGdActivity.class);
					getActivity().startActivity(intent);
				}
			}, 1500);
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ArtRoomNearbyGdActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == searchBtn.getId()) {
			((ArtChinaActivity) getActivity()).goSearchPage("ArtRoomMainFragment");
			removeCitysViewPager();
		}
	}

	public void removeCitysViewPager() {// 关闭城市区域列表
		// Does nothing while the picker is hidden. Otherwise the close waits for the pager's end
		// animation.
		if (citysViewPager.getVisibility() == View.VISIBLE) {
			citysViewPager.getAdapter().endAnimthion(new AnimationEndListener() {

				@Override
				public void OnAnimationEnd() {
					controller.close();
				}
			});
		}
	}

	/**
	 * 重新加载数据方法
	 */
	public void reload() {
		// Fetches the stored city again from offset 0, replacing the list.
		updateCityData(sharedPreferences.getString("CITYID", "1"));

	}

	/**
	 * Either picker action closes the picker if it has been built; isloadingtrue (a new default
	 * city, a changed follow) and isloadingfalse set whether onStart reloads. The match is by
	 * substring, not equality.
	 */
	class MyBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().contains("isloadingtrue")) {
				isLoading = true;
			} else if (intent.getAction().contains("isloadingfalse")) {
				isLoading = false;
			}
			if (intent.getAction().contains("art.room.citys.action")
					|| intent.getAction().contains("clickItemChange")) {
				// removeCitysViewPager calls methods on the pager's adapter when it is visible, so
				// the call runs only when an adapter exists.
				if (citysViewPager.getAdapter() != null) {
					removeCitysViewPager();
				}
			}
		}
	}

}
