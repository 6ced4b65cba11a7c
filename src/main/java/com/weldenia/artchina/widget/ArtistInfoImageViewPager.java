/*
 * Shows an artist's works full screen, one zoomable PhotoImageFrame per entry map, loading each
 * "imageUrl" and logging its "name". addDataList appends to the adapter's list, so pages
 * accumulate across calls. The hosting context must be an ArtistInfoImageActivty, since the
 * constructor casts to it. A tap on a photo calls showAndHidden on that activity. The single-tap
 * and double-tap listeners share the doubleFlag field to tell a lone tap from the first half of a
 * double tap. picInt reports the index of the page on screen.
 */
package com.weldenia.artchina.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.artchina.ArtistInfoImageActivty;
import com.weldenia.artchina.R;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.ImageDiskCache;
import com.weldenia.artchina.widget.photoview.PhotoImageFrame;
import com.weldenia.artchina.widget.photoview.PhotoViewAttacher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtistInfoImageViewPager extends ViewPager {
	ArtistInfoImageActivty activity;
	private MypageAdapter mypageAdapter;
	private Activity context;
	float oldX = 0;
	float oldY = 0;
	int pageCount = 2;
	GestureDetector detector;
	/**
	 * Written by both tap listeners and read by the delayed runnable; one field serves every page,
	 * so it holds the state of the latest tap on any photo.
	 */
	private boolean doubleFlag = false;
    static String infoWorks;

	public ArtistInfoImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (ArtistInfoImageActivty) context;
		initViewPager(context);
	}

	private void initViewPager(Context context) {
		mypageAdapter = new MypageAdapter();
		setAdapter(mypageAdapter);

	}

	/**
	 * Appends without clearing, so passing the same list twice shows each work twice.
	 */
	public void addDataList(List<Map<?, ?>> list) {

		mypageAdapter.dataList.addAll(list);
		mypageAdapter.notifyDataSetChanged();
	}

	public int picInt() {
		return getCurrentItem();
	}

	public  class MypageAdapter extends PagerAdapter {
		List<Map<?, ?>> dataList = new ArrayList<Map<?, ?>>();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.viewpager_item_artistworks, null);

			// 获取本地缓存图片资源
			PhotoImageFrame imageView = (PhotoImageFrame) view
					.findViewById(R.id.artistworks_image);
			Map<?, ?> resultMap = dataList.get(position);

			// bmp is set only in the position-0 branch, so only the first page is looked up in the
			// disk cache.
			Bitmap bmp = null;
			//获取第一张图片缓存
			if(position==0){
				try {
					bmp = ImageDiskCache.getInstance(context,
							Constants.imagePath).get(
							resultMap.get("imageUrl").toString());
				} catch (IOException e) {
					e.printStackTrace();
				}

				imageView.setBitmap(bmp);
			}

			// Example: at position 0 with a cache hit, the cached bitmap stays and no URL is set;
			// at position 0 with a miss, or at any other position, the 640x960 variant of imageUrl
			// is requested.
			if (bmp == null) {
				imageView.setUrl(GlobalUtil.getNeedImageUrl(resultMap
						.get("imageUrl").toString(), Constants.imageSize640x960));
			} else {
				if(position!=0){
					imageView.setUrl(GlobalUtil.getNeedImageUrl(resultMap
							.get("imageUrl").toString(), Constants.imageSize640x960));
				}
			}
			
			Log.v("artTAG", "在viewPager中打印作品信息----------"
					+ resultMap.get("name").toString());
			Log.v("artTAG", "所有内容,,,,,,,,,,,>>>>>>>>" + resultMap);
			imageView.photoView.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					activity.showAndHidden();
				}
			});

			// A single tap toggles the controls unless a double tap follows within 300 ms
			imageView.photoView
					.setOnSingleTapListener(new PhotoViewAttacher.OnSingleTapListener() {

						@Override
						public void onSingleTap() {
							// Clears the flag at each single tap, so a double tap from an earlier
							// gesture cannot suppress this one.
							doubleFlag = false;
							// A new Handler binds to the looper of the thread delivering the tap,
							// so the delayed check runs on that same thread.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (!doubleFlag) {
										activity.showAndHidden();
									}
								}
							}, 300);
						}
					});
			imageView.photoView
					.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {

						@Override
						public void onDoubleTap() {
							// Only raises the flag; the pending single-tap runnable reads it when
							// its 300 ms delay ends and skips the toggle.
							doubleFlag = true;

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
