/*
 * Shows a pull-to-refresh list of exhibitions, filtered by a show state held in
 * Constants.currentShowState and by a category id, and paged by an offset (start) and page size
 * (limit). onCreateView looks up the views, onActivityCreated attaches the adapter, wires the
 * listeners in initHandler and runs the first load, and onStart refreshes again when the shared
 * "isrefreshShowData" flag is set. Every load goes through refreshData, which calls netService and
 * appends the results. Swiping the view pager, choosing a menu category and calling reload each
 * reset start and categoryid before loading again. A view-pager switch reaches refreshData later,
 * through a delayed handler message, so the new list plays an animation.
 */
package com.weldenia.artchina.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.ArtChinaActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.ShowInfoActivity;
import com.weldenia.artchina.adapter.ShowAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataShow;
import com.weldenia.artchina.model.Show;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.utils.HasMenuFragment;
import com.weldenia.artchina.widget.ShowStateViewPager;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RecommendShowFragment extends HasMenuFragment implements
		View.OnClickListener {
	// 标题栏左侧按钮，点击事件为 弹出侧边栏
	ImageView showLeft;
	// 标题栏右侧按钮，点击事件为 弹出搜索页面
	ImageView searchBtn;
	/**
	 * Set from getActivity() in both onCreateView and onActivityCreated, and used for analytics
	 * events, starting activities and loading animations.
	 */
	private Activity context;

	/**
	 * 影展列表
	 */
	private ListView listview;

	/**
	 * 可上下拉刷新的影展列表
	 */
	private PullToRefreshListView refreshlistview;

	/**
	 * 影展列表的适配器
	 */
	private ShowAdapter showAdapter;
	/**
	 * 切换展览状态的viewpager
	 */
	private ShowStateViewPager showViewPager;

	/**
	 * 影展实体集合
	 */
	private List<Show> showlist;

	/**
	 * 列表读取起始位置
	 */
	private int start = 0;

	/**
	 * 列表读取条数
	 */
	private int limit = 10;
	/**
	 * 类别ID
	 */
	private String categoryid = "0";

	/***
	 * 顶部栏，切换类别时隐藏
	 */
	private RelativeLayout topBar;
	/**
	 * Holds the LoadingView overlays that refreshData adds and the transparent GL surface added in
	 * onActivityCreated.
	 */
	FrameLayout framLayout;
	/**
	 * 列表重新加载时的动画
	 */
	Animation animationstart;
	/**
	 * 切换展览状态时列表的动画
	 */
	Animation animationend;

	Animation animationstartlelf;

	Animation animationendlelf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		View mView = inflater.inflate(R.layout.tab_recommendshow, null);
		context = getActivity();
		showLeft = (ImageView) mView.findViewById(R.id.showLeft);
		searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
		topBar = (RelativeLayout) mView.findViewById(R.id.topBar);
		refreshlistview = (PullToRefreshListView) mView
				.findViewById(R.id.listview);
		// BOTH allows pull-down refresh and pull-up paging; refreshData narrows this to
		// PULL_FROM_START once the server reports no more items.
		refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the start (pull-down) loading layout gets these labels and drawables; the pull-up
		// layout keeps its own.
		refreshlistview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在奋力为您加载最新展览推荐");
		refreshlistview.getLoadingLayoutProxy(true, false).setPullLabel(
				"正在奋力为您加载最新展览推荐");
		refreshlistview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"正在奋力为您加载最新展览推荐");

		refreshlistview
				.getLoadingLayoutProxy(true, false)
				.setLoadingDrawable(
						getActivity().getResources().getDrawable(
								R.drawable.loading_eyes));
		refreshlistview.getLoadingLayoutProxy(true, false)
				.setLoadingDrawableBackGroundResource(R.drawable.loading_bg);

		// The inner ListView that gets the ShowAdapter in onActivityCreated and receives row
		// clicks.
		listview = refreshlistview.getRefreshableView();

		refreshlistview.setBackgroundColor(android.graphics.Color.GRAY);

		refreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 下拉时按拉动距离调整列表透明度与开合程度
		refreshlistview
				.setOnScrollChangeListener(new PullToRefreshBase.OnScrollChangeListener() {

					@Override
					public void onScrollChange(float height) {

						Log.e("artTAG", height + "");
						if (GlobalUtil.isAnimatorVision()) {
							// Alpha is 1 + height/400, floored at 0.5: height -100 gives 0.75,
							// while height -300 gives 0.25 and is raised to 0.5.
							if ((1 + (height / 400f)) < 0.5) {
								refreshlistview.setAlpha(0.5f);
							} else {
								refreshlistview.setAlpha((1 + (height / 400f)));
							}

							// Past 150 in either direction the list is fully opened (1.0);
							// otherwise the ratio is height/150, e.g. height 75 gives 0.5 and
							// height -75 gives -0.5.
							if (Math.abs(height) > 150) {
								refreshlistview.openOrClose(1.0f);
							} else {
								refreshlistview.openOrClose((height / 150f));
							}
						}

					}
				});

		framLayout = (FrameLayout) mView.findViewById(R.id.loadingContainer);

		showViewPager = (ShowStateViewPager) mView
				.findViewById(R.id.viewPager);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// The adapter, listeners and first load are set up on every creation, also when the views
		// are rebuilt from saved state; the visit is counted on a fresh creation only.
		showAdapter = new ShowAdapter(getActivity());
		listview.setAdapter(showAdapter);
		showAdapter.setListView(listview);
		// The first load replaces the list and shows the loading overlay.
		start = 0;
		refreshData(true, true);
		initHandler();
		if (savedInstanceState == null) {
			MobclickAgent.onEvent(context, "推荐展览页");
		}

		// A GLES 2 surface with an 8-bit alpha channel, transparent format and top z-order; its
		// renderer methods are empty and it renders only on request, so it draws nothing itself.
		GLSurfaceView surfaceView = new GLSurfaceView(context);
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		surfaceView.setZOrderOnTop(true);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceView.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			public void onDrawFrame(GL10 gl) {

			}

		});
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		framLayout.addView(surfaceView);

	}

	@Override
	public void onStart() {
		// Loaded on every start, before the refresh below, because refreshData's success callback
		// may start animationstart.
		animationstart = AnimationUtils.loadAnimation(context,
				R.anim.keyword_anim);

		animationend = AnimationUtils.loadAnimation(context,
				R.anim.keywordend_anim);

		animationstartlelf = AnimationUtils.loadAnimation(context,
				R.anim.keyword_anim);

		animationendlelf = AnimationUtils.loadAnimation(context,
				R.anim.keywordend_anim);
		super.onStart();
		// The flag defaults to true, so the first start refreshes even if nothing has set it; it
		// is then cleared and the current category stored.
		if (sharedPreferences.getBoolean("isrefreshShowData", true)) {
			start = 0;
			refreshData(true, false);
			sharedPreferences.edit().putBoolean("isrefreshShowData", false)
					.commit();
			sharedPreferences.edit().putString("categoryid", categoryid)
					.commit();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onMenuChange(String categoryIndex) {
		// A hidden top bar marks category mode; reload only acts while the bar is hidden.
		topBar.setVisibility(View.GONE);
		sharedPreferences.edit().putString("categoryid", categoryIndex)
				.commit();
		Constants.currentShowState = Constants.SHOW_STATE_ALL;
		// The list is reloaded only when the current category type is the show type; otherwise
		// only the stored category and state change.
		if (Constants.currentCateGoryType.equals(Constants.CATEGORY_TYPE_SHOW)) {
			categoryid = categoryIndex;
			showAdapter.clear();
			start = 0;
			refreshData(true, true);
		}
	}

	/**
	 * 初始化各种监听
	 */
	public void initHandler() {
		showLeft.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		refreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from offset 0 and replaces the list.
						start = 0;
						refreshData(true, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps start, which already points past the loaded items, so the
						// next page is appended.
						refreshData(false, false);
					}
				});
		refreshlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// An empty adapter ignores clicks, so getItem is not called on an empty
						// list.
						if (showAdapter.getCount() > 0) {
							Intent intent = new Intent();

							// The clicked position runs one ahead of the adapter index, so row 1
							// maps to item 0.
							intent.putExtra("id", showAdapter
									.getItem(position - 1).getId());
							intent.setClass(context, ShowInfoActivity.class);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "点击展览");
						}
					}
				});

		showViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Page 0 switches to shows now on, page 1 to upcoming shows; other pages
						// do nothing.
						if (position == 0) {
							showOn();
						}
						if (position == 1) {
							showWill();

						}
					}
				});
	}

	/**
	 * 刷新list 数据操作
	 * 
	 * @param isRefresh
	 * @param isLoading
	 */
	public void refreshData(final boolean isRefresh, boolean isLoading) {
		// The overlay added here is removed by removeLoading in both the success and the error
		// callback.
		if (isLoading) {

			LoadingView loadingView = new LoadingView(getActivity());
			framLayout.addView(loadingView);
		}

		netService.getExhibitionlist(Constants.currentShowState, categoryid,
				start, limit, new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(context, jsonResult)) {
							Log.e("GGGGGGGGGGGGG",jsonResult.toString());
							DataShow dataShow = GlobalUtil.paraseData(
									jsonResult, DataShow.class);
							if (dataShow != null) {
								showlist = dataShow.getShows();
								// A refresh empties the adapter and resets start before appending,
								// so start ends equal to the received count: a refresh returning
								// 10 shows gives start 10, and the next pull-up requests from
								// offset 10.
								if (isRefresh) {
									showAdapter.clear();
									start = 0;
								}
								// ishandler is only true when this load came from handler message
								// 3 after a view-pager switch, so only those loads animate the
								// list in.
								if(ishandler){
									refreshlistview.startAnimation(animationstart);
								}
								showAdapter.refreshList(showlist);
								// Advancing start by the number of items received makes the next
								// pull-up fetch the page after them; a refresh replaces the list,
								// so it counts from 0 again.
								start += showlist.size();

								// With more data, pull-up paging stays on; without it, only
								// pull-down refresh remains.
								if (dataShow.isHasMore()) {
									refreshlistview.onRefreshComplete();
									refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									refreshlistview.onRefreshComplete();
									refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}

							}

						}
						// Runs even when the result failed the check or did not parse, so the pull
						// indicator and overlay always close and the animation flag is cleared.
						refreshlistview.onRefreshComplete();
						removeLoading();
						ishandler = false;
					}

					@Override
					public void onError(JSONObject jsonResult) {
						refreshlistview.onRefreshComplete();
						removeLoading();
					}

				});

	}

	int oldScorll = 0;

	/**
	 * 切换到即将展览
	 */
	public void showWill() {
		// Resets the offset and category, stores category "0" and selects the upcoming state, so
		// the delayed load fetches the first page of all upcoming shows.
		start = 0;
		categoryid = "0";
		sharedPreferences.edit().putString("categoryid", categoryid).commit();
		Constants.currentShowState = Constants.SHOW_STATE_WILL;
		refreshlistview.startAnimation(animationend);
		animationend.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The load is posted 600 ms after the exit animation starts; the listener is set
				// after startAnimation, but it still receives the start callback because that is
				// delivered when the animation first draws.
				handler.sendEmptyMessageDelayed(3, 600);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * 切换到正在展览
	 */
	public void showOn() {
		// The same switch as showWill, selecting the on-now state instead.
		categoryid = "0";
		sharedPreferences.edit().putString("categoryid", categoryid).commit();
		Constants.currentShowState = Constants.SHOW_STATE_ON;
		start = 0;

		refreshlistview.startAnimation(animationend);
		animationend.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				handler.sendEmptyMessageDelayed(3, 600);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	boolean ishandler = false;

	/**
	 * Created in the field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment; message 3 comes from showOn and showWill.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// Set before refreshData so that its success callback plays animationstart; the
				// callback clears it again.
				ishandler = true;
				refreshData(true, false);

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Views are matched by id: the left button opens the side menu and the right one opens the
		// search page.
		if (v.getId() == showLeft.getId()) {
			((ArtChinaActivity) getActivity()).showMenu("RecommendShowFragment");
		} else if (v.getId() == searchBtn.getId()) {
			((ArtChinaActivity) getActivity()).goSearchPage("RecommendShowFragment");
		}
	}

	/**
	 * 重置为正在展览并重新加载数据
	 */
	public void reload() {
		// Only leaves category mode: it returns the pager to page 0 and the on-now state, shows
		// the top bar again and reloads with the overlay.
		if (topBar.getVisibility() == View.GONE) {
			showViewPager.setCurrentItem(0);
			Constants.currentShowState = Constants.SHOW_STATE_ON;
			categoryid = "0";
			start = 0;
			topBar.setVisibility(View.VISIBLE);
			refreshData(true, true);
		}
	}
}
