/*
 * Shows a list of ImageInfo pictures as swipeable pages. refreshList on the pager copies the list
 * into its own adapter, which inflates one page per entry and hands that entry's image URL to an
 * AsyncImageView. Once the pager starts intercepting a drag, its parent is told not to take it,
 * and a tap on any page is passed on as a click on the pager.
 */
package com.weldenia.artchina.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.artchina.R;
import com.weldenia.artchina.model.ImageInfo;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The exhibition's pictures, one page each in list order. A tap on a page is a click on the
 * pager itself, so the click listener set on the pager runs.
 */
public class ShowInfoViewPager extends ViewPager {
	/**
	 * Created and set as adapter in the constructor, so refreshList can be called on the pager at
	 * any point after construction.
	 */
	CustomPagerAdapter customPagerAdapter;

	public ShowInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		customPagerAdapter = new CustomPagerAdapter(context);
		setAdapter(customPagerAdapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		if (ret) {
			// the ListView holding this header must not take the swipe over
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return ret;
	}

	public void refreshList(List<ImageInfo> list) {
		customPagerAdapter.refreshList(list);
	}

	public class CustomPagerAdapter extends PagerAdapter {
		List<ImageInfo> viewList = new ArrayList<ImageInfo>();
		Context context;

		public CustomPagerAdapter(Context context) {
			this.context = context;
		}

		public void refreshList(List<ImageInfo> list) {
			// Clearing and then adding keeps the adapter's own list, so later adds or removes on
			// the caller's list show only after another refreshList. notifyDataSetChanged makes
			// the pager count its pages again.
			viewList.clear();
			viewList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as the key, so comparing identity is
			// enough.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent and added to the container below. destroyItem later
			// removes that same view.
			View view = LayoutInflater.from(context).inflate(R.layout.viewpager_item_showinfo, null);
			AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
			image.setUrl(viewList.get(position).getImageUrl());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page's own listener turns the tap into a click on the enclosing pager.
					ShowInfoViewPager.this.performClick();
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
