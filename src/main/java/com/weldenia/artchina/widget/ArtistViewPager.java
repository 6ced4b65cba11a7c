/*
 * Fetches artists for a category through NetService and shows each as a swipeable card with name,
 * title and image, in the lanting font from assets when it loads. Callers set categoryid first if
 * they need to, then call initViewPager. That call builds the adapter, adds a zoom transformer
 * when GlobalUtil.isAnimatorVision allows it and starts the request. DataComplete fires when the
 * request ends, whether it succeeds or fails. Tapping a card opens ArtistInfoActivity with the
 * artist's id and logs an analytics event. Drags the pager claims are kept from its parents, so an
 * enclosing scroller cannot take a horizontal swipe.
 */
package com.weldenia.artchina.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.ArtistInfoActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Artist;
import com.weldenia.artchina.model.DataArtist;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ArtistViewPager extends ViewPager {

	Typeface face;
	CustomPagerAdapter customPagerAdapter;
	
	/**
	 * start is the offset sent with each request and limit the page size; initViewPager resets
	 * start to 0 before every fetch.
	 */
	int start=0;
	int limit=100;
	String categoryid="0";
	/**
	 * Only the next getData call reads this, so it must be set before initViewPager to affect the
	 * first request.
	 */
	public String setCategoryid(String cid){
		 this.categoryid=cid;
		 return categoryid;
	}

	public ArtistViewPager(Context context) {
		super(context);
	}

	public ArtistViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the pager starts intercepting a drag, it asks its ancestors to stop intercepting
		// for the rest of that gesture.
		boolean ret = super.onInterceptTouchEvent(ev);
		if (ret)
			getParent().requestDisallowInterceptTouchEvent(true);
		return ret;
	}

     public CustomPagerAdapter getCustomPagerAdapter() {
		return customPagerAdapter;
	}

	public void initViewPager(Context context, DataComplete dataComplete) {
		face = Typeface.createFromAsset(context.getAssets(),
				"fonts/lanting.ttf");

		customPagerAdapter = new CustomPagerAdapter(context);

		this.setAdapter(customPagerAdapter);
		
		if(GlobalUtil.isAnimatorVision()){
		// The transformer is installed before any data arrives, so cards created after the fetch
		// are already scaled as they scroll.
		this.setPageTransformer(true, new ZoomOutPageTransformer());
		}
		this.start=0;
		getData(context,dataComplete);
	}

	private void getData(final Context context,final DataComplete dataComplete) {
		NetService netService = new NetService(context);
		netService.getArtistlist(categoryid, start, limit, new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {

				if (GlobalUtil.myIsSuccess(context, jsonResult)) {
					DataArtist dataArtist = GlobalUtil
							.paraseData(jsonResult, DataArtist.class);
					if (dataArtist != null && dataArtist.getArtistes() != null) {
						customPagerAdapter.refreshList(dataArtist.getArtistes());
						if (dataArtist.getHasMore()) {
						// The offset moves only when the server reports more data; e.g. start 0
						// plus 100 received artists gives 100.
						start += dataArtist.getArtistes().size();
						
						}
					}
				}
				// Shrinks the second child to 0.85, the transformer's MIN_SCALE, so the
				// neighbouring card already looks scaled before the first scroll calls
				// transformPage.
				if(customPagerAdapter.getCount()>1&&ArtistViewPager.this!=null&&ArtistViewPager.this.getChildAt(1)!=null){
					if(GlobalUtil.isAnimatorVision()){
					ArtistViewPager.this.getChildAt(1).setScaleX(0.85f);
					ArtistViewPager.this.getChildAt(1).setScaleY(0.85f);
					}
				}
                // Reached on every successful response, even one that fails myIsSuccess or parses
                // to no artists, so the caller is always released.
                dataComplete.onDataComplete();
                
        		// Keeping up to five pages alive on each side and turning off child clipping lets
        		// partly visible neighbouring cards, 15 px apart, draw beyond their own slots.
        		ArtistViewPager.this.setOffscreenPageLimit(5);
        		ArtistViewPager.this.setPageMargin(15);
        		 ArtistViewPager.this.setClipChildren(false);
			}

			@Override
			public void onError(JSONObject jsonResult) {
				dataComplete.onDataComplete();
			}
		});

	}

	public class ZoomOutPageTransformer implements PageTransformer {
		private float MIN_SCALE = 0.85f;
		private float MIN_ALPHA = 0.5f;

		/**
		 * Clamps the scale to at least 0.85. Example: position -1.5 or 2 gives 0.85, position 0.1
		 * gives max(0.85, 0.9) = 0.9, and position 0.3 gives 0.85.
		 */
		@SuppressLint("NewApi")
		public void transformPage(View view, float position) {
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setScaleX(MIN_SCALE);

				view.setScaleY(MIN_SCALE);
			} else if (position <= 1) { // [-1,1]
					// Scale the page down (between MIN_SCALE and 1)
					float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

					view.setScaleX(scaleFactor);

					view.setScaleY(scaleFactor);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
			    view.setScaleX(MIN_SCALE);
			    view.setScaleY(MIN_SCALE);
			}
		}
	}

	public class CustomPagerAdapter extends PagerAdapter {
		Context context;
		List<Artist> viewList = new ArrayList<Artist>();

		public CustomPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		/**
		 * Appends, so each successful fetch adds to the cards already shown.
		 */
		public void refreshList(List<Artist> artists) {
			viewList.addAll(artists);
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.viewpager_item_artist, null);

			TextView nameView = (TextView) view.findViewById(R.id.name);
			if (face != null) {
				nameView.setTypeface(face);
			}
			AsyncImageView imageView = (AsyncImageView) view
					.findViewById(R.id.image);
			nameView.setText(viewList.get(position).getName());
			imageView.setUrl(viewList.get(position).getImageUrl());
			/**
			 *默认显示图片
			 */
			imageView.setBackgroundResource(R.drawable.default_artist);
			TextView titleView = (TextView) view.findViewById(R.id.title);
			if (face != null) {
				titleView.setTypeface(face);
			}
			titleView.setText(viewList.get(position).getTitle());
			// The Artist is stored as the view's tag, so the click reads the id of the card
			// actually tapped.
			view.setTag(viewList.get(position));
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent=new Intent();
					intent.setClass(context, ArtistInfoActivity.class);
					intent.putExtra("artId", ((Artist)view.getTag()).getId());
					context.startActivity(intent);
					MobclickAgent.onEvent(context, "点击艺术家");
				}
			});

			container.addView(view);
			return view;
		}

		/**
		 * Walks only the direct children of the given group. In each child that holds a view with
		 * id imageView it pauses or resumes loading; children without one are skipped.
		 */
		public void searchAsyncImageViews(ViewGroup view, boolean pause) {

			int count = view.getChildCount();

			for (int i = 0; i < count; i++) {

				View linearlayout = view.getChildAt(i);

				AsyncImageView imageView = (AsyncImageView) linearlayout
						.findViewById(R.id.imageView);
				if (imageView != null)
					imageView.setPaused(pause);

			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			System.gc();
		}
	}

	public interface DataComplete {
		public void onDataComplete();
	}
}
