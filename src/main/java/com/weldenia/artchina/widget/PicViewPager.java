/*
 * Pages through an exhibition's images fetched from the network, one zoomable PhotoImageFrame per
 * image. getData asks NetService for the images, replaces the adapter's list, and reports the
 * count and one image's title to the hosting PicAlbumActivity. The activity's loading indicator is
 * removed on success and on error alike. The outer doubleFlag is shared by every page's tap
 * listeners, so a double tap can suppress the single-tap toolbar toggle.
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

import com.weldenia.artchina.PicAlbumActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataImages;
import com.weldenia.artchina.model.ImageInfo;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.photoview.PhotoImageFrame;
import com.weldenia.artchina.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PicViewPager extends ViewPager {
	CustomPagerAdapter customPagerAdapter;
	public interface DataComplete {
		void onDataComplete(String title);
	}
	public boolean shouldIntercept;
	public PicViewPager(Context context) {
		super(context);
		initViewPager(context);
	}
	public PicViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViewPager(context);
	}
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean locked = false;
		try {
			// An IllegalArgumentException thrown inside ViewPager's intercept handling is printed
			// and treated as no intercept, so the event goes on to the child page instead of
			// propagating.
			locked = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			locked = false;
		}
		return locked;
	}
	public void initViewPager(Context context) {
		customPagerAdapter = new CustomPagerAdapter(context);
		setAdapter(customPagerAdapter);
	}
	public void getData(final Context context, String exhibitionId,
			final int index, final DataComplete dataComplete) {
		NetService service = new NetService(context);
		// Both callbacks cast the context to PicAlbumActivity, so getData needs that activity as
		// its context.
		service.getExhibitionImages(exhibitionId, new NetCallBackInterface() {
			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(context, jsonResult)) {
					DataImages data = GlobalUtil.paraseData(
							jsonResult, DataImages.class);
					if (data != null) {
						// refreshList clears first, so a second fetch replaces the pages rather
						// than appending.
						customPagerAdapter.refreshList(data.getImageUrls());
						// Count and title are reported only for a non-empty list; index chooses
						// whose title reaches dataComplete.
						if (data.getImageUrls().size() > 0) {
							((PicAlbumActivity) context).setPicCount(data
									.getImageUrls().size());
							dataComplete.onDataComplete(data.getImageUrls()
									.get(index).getTitle());
						}
					}
				}
				((PicAlbumActivity) context).removeLoading();
			}

			@Override
			public void onError(JSONObject jsonResult) {
				((PicAlbumActivity) context).removeLoading();
			}
		});
	}
	public ImageInfo getDataByIndex(int index) {
		return customPagerAdapter.getDataByIndex(index);
	}
	public class CustomPagerAdapter extends PagerAdapter {
		List<ImageInfo> viewList = new ArrayList<ImageInfo>();
		Context context;
		public CustomPagerAdapter(Context context) {
			this.context = context;
		}
		public ImageInfo getDataByIndex(int index) {
			// An index at or past the list size yields null; with 3 images, index 3 returns null.
			if (index < viewList.size()) {
				return viewList.get(index);
			} else {
				return null;
			}
		}
		public int getCount() {
			return viewList.size();
		}
		public void refreshList(List<ImageInfo> images) {
			viewList.clear();
			viewList.addAll(images);
			notifyDataSetChanged();
		}
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.viewpager_item_pic, null);
			PhotoImageFrame imageView = (PhotoImageFrame) view
					.findViewById(R.id.image);
			Log.v("artTAG",
					"该页面修改图片URL----"
							+ viewList.get(position).getImageUrl());
			// GlobalUtil.getNeedImageUrl derives the URL given to the frame from the stored URL
			// and Constants.imageSize640x960.
			imageView.setUrl(GlobalUtil.getNeedImageUrl(viewList.get(position)
					.getImageUrl(), Constants.imageSize640x960));
			view.setClickable(true);
			container.addView(view);
			imageView.photoView.setOnSingleTapListener(new PhotoViewAttacher.OnSingleTapListener() {
				@Override
				public void onSingleTap() {
					// Resetting here keeps an earlier double tap from blocking this one; a double
					// tap within the next 300 ms sets it true, and the posted check then skips
					// showToolBar.
					doubleFlag = false;
					// wait briefly so a double tap can cancel the toolbar toggle
					new Handler().postDelayed(new Runnable() {  
						@Override  
						public void run() {  
							if (!doubleFlag){
								((PicAlbumActivity) context).showToolBar();
							};
						}  
					}, 300);  

				}
			});
			imageView.photoView
			.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
				@Override
				public void onDoubleTap() {
					doubleFlag = true;
				}
			});
			return view;
		}
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	 /**
	  * The tap listeners of every page reach this through the outer instance, so one flag serves
	  * all pages and the delayed runnables.
	  */
	 public boolean doubleFlag = false;

}
