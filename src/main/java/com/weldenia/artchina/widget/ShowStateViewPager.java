/*
 * Holds two fixed pages, an on view at index 0 and a will view at index 1, and each page's button
 * switches to the other. Both views are inflated once in the adapter constructor with a title font
 * from assets, and that constructor also fills the pager's onShowText and willShowText fields.
 * When the pager claims a gesture, it tells its ancestors to stop intercepting so the swipe stays
 * with it.
 */
package com.weldenia.artchina.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenia.artchina.R;

import java.util.ArrayList;
import java.util.List;

public class ShowStateViewPager extends ViewPager{
	CustomPagerAdapter customPagerAdapter;
	public ShowStateViewPager(Context context) {
		super(context);
		initViewPager(context);
	}
	public ShowStateViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViewPager(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		if (ret) {
			// After this call, ancestors such as an enclosing scroll view stop intercepting for
			// the rest of the current gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return ret;
	}
	
	public void initViewPager(Context context){
		customPagerAdapter = new CustomPagerAdapter(context);
		setAdapter(customPagerAdapter);
		setCurrentItem(0);
	}
	private TextView onShowText = null;
	private TextView willShowText = null;
	
	
	public class CustomPagerAdapter extends PagerAdapter{
		List<View> viewList = new ArrayList<View>();
		Context context;
		public CustomPagerAdapter(Context context) {
			this.context = context;
			// The inflater cast below needs the context to be an Activity, and the font file must
			// be present in assets.
			Typeface face = Typeface.createFromAsset(context.getAssets(),"fonts/title_fonts.ttf");
			View will = ((Activity)context).getLayoutInflater().inflate(R.layout.show_state_will, null);
			View on = ((Activity)context).getLayoutInflater().inflate(R.layout.show_state_on, null);
			onShowText = (TextView)on.findViewById(R.id.cityName);
			willShowText = (TextView)will.findViewById(R.id.cityName2);
			onShowText.setTypeface(face);
			willShowText.setTypeface(face);
			viewList.add(on);
			viewList.add(will);
		}
		
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object o) {  
			return view == o;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view objects are returned every time; destroyItem removes a view from the
			// container, so it can be added again when its page comes back.
			View view = viewList.get(position);
			if(position == 0){
				// Listeners are set again on each instantiation, replacing the earlier ones on the
				// reused view.
				view.findViewById(R.id.showLeft).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(1);
					}
				});
			} 
			if(position == 1){
				view.findViewById(R.id.showRight).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(0);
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
	
	
}
