/*
 * Shows an artist's portrait from the first of a list of entry maps, loading its "imageUrl" into
 * an AsyncImageView on a single page. A tap on that page calls showArtistWorkPicBum on the hosting
 * ArtistInfoActivity. Both constructors cast the context to that activity, so no other host works.
 * Both constructors also load the artst_info_image animation into the anim field before building
 * the adapter.
 */
package com.weldenia.artchina.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.weldenia.artchina.ArtistInfoActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtistInfoViewPager extends ViewPager {
	
	ArtistInfoActivity activity;
	private MypageAdapter mypageAdapter;
	float oldX = 0;
	float oldY = 0;
	Animation anim;

	public ArtistInfoViewPager(Context context) {
		super(context);
		activity = (ArtistInfoActivity) context;
		anim = AnimationUtils
				.loadAnimation(context, R.anim.artst_info_image);
		initViewPager(context);
	}

	public ArtistInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		anim = AnimationUtils
				.loadAnimation(context, R.anim.artst_info_image);
		activity = (ArtistInfoActivity) context;
		initViewPager(context);
	}

	private void initViewPager(Context context) {
		mypageAdapter = new MypageAdapter();
		setAdapter(mypageAdapter);
	}

	/**
	 * Appends on every call, but getCount caps the pager at one page, so only the first entry ever
	 * reaches instantiateItem.
	 */
	public void addDataList(List<Map<?, ?>> list) {
		mypageAdapter.dataList.addAll(list);
		mypageAdapter.notifyDataSetChanged();
	}

	private class MypageAdapter extends PagerAdapter {
		List<Map<?, ?>> dataList = new ArrayList<Map<?, ?>>();

		// At most one page is shown
		@Override
		public int getCount() {
			// Example: 0 entries give 0 pages, and 1 or 5 entries give 1.
			return dataList.size()>0?1:dataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.viewpager_item_artistinfo, null);
			container.addView(view);
			AsyncImageView imageView = (AsyncImageView) view
					.findViewById(R.id.artistimage);
			// position is always 0 here, because getCount never reports more than one page.
			imageView.setUrl(dataList.get(position).get("imageUrl").toString());
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.showArtistWorkPicBum();
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

}
