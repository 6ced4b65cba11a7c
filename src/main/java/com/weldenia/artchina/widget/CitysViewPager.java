/*
 * Loads the city list through NetService and lays it out four cities to a page, each page a
 * GridView backed by a CityGridAdapter. initViewPager must run first: it stores the DataComplete
 * callback, installs the adapter and starts the request. A successful response fills the adapter
 * and passes the parsed DataArtRoomCity to onDataComplete. New pages fade in through a layout
 * animation. endAnimthion plays an exit animation on every grid created so far and calls the
 * AnimationEndListener after a fixed 900 ms. A drag the pager intercepts is kept from its parents.
 */
package com.weldenia.artchina.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldenia.artchina.R;
import com.weldenia.artchina.adapter.CityGridAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataArtRoomCity;
import com.weldenia.artchina.model.Location;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CitysViewPager extends ViewPager {

	private NetService netService;
	private int start = 0;
	private int limit = 10;
	public  DataComplete dataComplete;
	CustomPagerAdapter adapter;

	public CitysViewPager(Context context) {
		super(context);
	}

	public CitysViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		if (ret)
			getParent().requestDisallowInterceptTouchEvent(true);
		return ret;
	}

	public void initViewPager(final Context context,
			final DataComplete dataComplete) {
		netService = new NetService(context);

		this.dataComplete = dataComplete;
		adapter = new CustomPagerAdapter(context);
		this.setAdapter(adapter);

		netService.getCities(new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				// A failed check, a JSONException or an onError call leaves onDataComplete
				// uncalled and the pager empty.
				if (GlobalUtil.isSuccess(context, jsonResult)) {
					try {
						Log.e("artTAG", jsonResult.toString());
						// The "data" member is turned back into a string and parsed by Gson
						// straight into DataArtRoomCity.
						String str = jsonResult.get("data").toString();
						Gson gson = new GsonBuilder().disableHtmlEscaping()
								.create();
						DataArtRoomCity cityes = gson.fromJson(str,
								DataArtRoomCity.class);
						adapter.refreshList(cityes.getLocations());
						dataComplete.onDataComplete(cityes);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(JSONObject jsonResult) {

			}
		});
	}

	/**
	 * Narrows the return type of the ViewPager method, so callers get CustomPagerAdapter without a
	 * cast.
	 */
	@Override
	public CustomPagerAdapter getAdapter() {
		return adapter;
	}

	public interface DataComplete {
	public void	onDataComplete(DataArtRoomCity cityes);
	public void onChangeCity(Location cityname);
	
	}

	public class CustomPagerAdapter extends PagerAdapter {

		/**
		 * Holds only the grid adapter of the page instantiated most recently, which may be an
		 * offscreen neighbour rather than the visible page; getgridAdapter returns it.
		 */
		CityGridAdapter adapter;
		Context context;
		/**
		 * Each grid is added here when it is created, and destroyItem does not take it out, so the
		 * list holds every grid created so far.
		 */
		List<View> animviewList = new ArrayList<View>();
		List<Location> viewList = new ArrayList<Location>();
		int index = 0;

		public CustomPagerAdapter(Context context) {
			this.context = context;
		}
		
		public CityGridAdapter getgridAdapter(){
			
			return adapter;
		}
		

		// Four cities per page
		@Override
		public int getCount() {
			// Rounds up: 10 cities make 2 full pages plus one page of 2, so 3 pages in all.
			return viewList.size() % 4 == 0 ? viewList.size() / 4 : viewList
					.size() / 4 + 1;
		}

		public void refreshList(List<Location> locations) {
			viewList.addAll(locations);
			notifyDataSetChanged();
		}
		
		/**
		 * The 900 ms delay is fixed and not tied to the listener set on each animation, so the
		 * callback fires after that time whatever the animations' length.
		 */
		public void endAnimthion(final AnimationEndListener animationEndListener){
			
			for (int i = 0; i < animviewList.size(); i++) {
				LayoutAnimationController lacOut = AnimationUtils
						.loadLayoutAnimation(context,
								R.anim.layout_cityitem);
				Log.e("isCitiviewDestroy", "------------------");
				lacOut.getAnimation().setAnimationListener(
						new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {

							}
						});
				GridView view = (GridView) animviewList.get(i);
				// Each grid gets its own freshly loaded controller, so setting its order and
				// fill-after does not affect the other grids.
				view.setLayoutAnimation(lacOut);
				view.startLayoutAnimation();
				lacOut.setOrder(LayoutAnimationController.ORDER_REVERSE);
				lacOut.getAnimation().setFillAfter(true);

			}
            new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animationEndListener.OnAnimationEnd();
				}
			}, 900);
			
		
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final GridView view = (GridView) ((Activity) context)
					.getLayoutInflater().inflate(
							R.layout.viewpager_item_citygrid, null);

			LayoutAnimationController lacIn = AnimationUtils
					.loadLayoutAnimation(context, R.anim.layout_grid_fade);
			view.setLayoutAnimation(lacIn);
			view.startLayoutAnimation();

			List<Location> gridList = new ArrayList<Location>();

			// Page p takes entries from 4p up to but not including 4p+4, capped at the list size;
			// e.g. page 2 of 10 cities gets indices 8 and 9.
			for (int i = position * 4; i < Math.min(viewList.size(),
					(position + 1) * 4); ++i) {
				gridList.add(viewList.get(i));
			}
			// CityGridAdapter also receives this pager, so a grid item can reach the pager and its
			// public dataComplete.
			adapter = new CityGridAdapter(context, gridList,CitysViewPager.this);
			view.setAdapter(adapter);

			// Each new page replaces the pager's listener, so only the last instantiated grid gets
			// scroll-state calls.
			CitysViewPager.this
					.setOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageSelected(int page) {
						}

						@Override
						public void onPageScrolled(int page, float pageOffset,
								int pageOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
							// Passes true only while the pager is settling after a fling; every
							// other state passes false.
							searchAsyncImageViews(view, state == SCROLL_STATE_SETTLING);

						}
					});

			container.addView(view);
			animviewList.add(view);
			return view;
		}

		public void searchAsyncImageViews(ViewGroup view, boolean pause) {

			int count = view.getChildCount();

			for (int i = 0; i < count; i++) {
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			Log.e("isCitiviewDestroy", "=======================");
		}
	}

	public interface AnimationEndListener {
		public void OnAnimationEnd();
		
	}
	
}
