/*
 * Shows a fixed five-image guide in a pager hosted by a GuideActivity, and leaves the guide for
 * LoadingActivity from its last page. Only the page at index 4 is wired for leaving. A tap, a
 * leftward fling read by the shared gesture detector, or a one-second timer started when that page
 * is shown each start LoadingActivity and finish the activity.
 */
package com.weldenia.artchina.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.weldenia.artchina.GuideActivity;
import com.weldenia.artchina.LoadingActivity;
import com.weldenia.artchina.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideViewPager extends ViewPager{
	MypageAdapter adapter;
	GuideActivity activity;
	int drwableImg[] = new int[]{R.drawable.g1_guide,R.drawable.g2_guide,R.drawable.g3_guide,R.drawable.g4_guide,R.drawable.g5_guide};
	public GuideViewPager(Context context) {
		super(context);
		// The cast requires the hosting context to be a GuideActivity; the adapter uses it to
		// inflate pages and to start and finish activities.
		activity = (GuideActivity)context;
		initViewPager(context);
	}
	public GuideViewPager(Context context,AttributeSet attributeSet) {
		super(context,attributeSet);
		activity = (GuideActivity)context;
		initViewPager(context);
	}
	
	public void addDataList(List<Map<?,?>> list){
		Log.e("List data77777", "list==========="+list);
		// Clearing before adding makes each call replace the adapter's list rather than append to
		// it.
		adapter.urllist.clear();
		adapter.urllist.addAll(list);
		adapter.notifyDataSetChanged();
	}
	private void initViewPager(Context context){
		adapter = new MypageAdapter();
		setAdapter(adapter);
	}
	
	private class MypageAdapter extends PagerAdapter{
		List<Map<?,?>> urllist = new ArrayList<Map<?,?>>();
		public int getCount() {
			return drwableImg.length;
		}

		public void refreshList(List<Map<?, ?>> list) {  
			
			urllist.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public boolean isViewFromObject(View view, Object o) {  
			
			return view == o;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = activity.getLayoutInflater().inflate(R.layout.viewpager_item_guide, null);
			ImageView guideImage = (ImageView)view.findViewById(R.id.viewpager_img);
			guideImage.setImageResource(drwableImg[position]);
			// Index 4 is the last of the five drawables and the only page given these listeners
			// and the timer.
			if(position==4){
				guideImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(activity, LoadingActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				});
				guideImage.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the image's own touch handling run as well, so the
						// click listener above still fires while the detector sees every event for
						// flings.
						detector.onTouchEvent(event);
						return false;
					}
				});
				
				// Alpha from 1.0 to 1.0 changes nothing visible; it acts as a 1000 ms timer whose
				// end opens LoadingActivity and finishes the guide. It starts when this page is
				// shown, or when it is made while shown.
				AlphaAnimation timer = new AlphaAnimation(1.0f,1.0f);
				timer.setDuration(1000);
				if (getCurrentItem() == 4) {
					guideImage.startAnimation(timer);
				}
				// This replaces any page-change listener set earlier on the pager, so only the one
				// from the latest instantiation of page 4 is active.
				setOnPageChangeListener(new SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int page) {
						if (page == 4) {
							guideImage.startAnimation(timer);
						}
					}
				});
				timer.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent();
						intent.setClass(activity, LoadingActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				});
			}
			
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
	
	/**
	 * Field initialisers run before the constructor body, so the detector exists before any page
	 * is instantiated; only page 4 feeds it events.
	 */
	private GestureDetector detector = new GestureDetector(new MySimpleOnGestureLisener());

	class MySimpleOnGestureLisener extends GestureDetector.SimpleOnGestureListener{
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// velocityX is in pixels per second and negative for a right-to-left swipe; -800
			// passes the -50 threshold and exits, while -30 or any rightward fling does nothing.
			if(velocityX < -50){
				Intent intent = new Intent();
				intent.setClass(activity, LoadingActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
			return true;
		};
	}
	
	
}
