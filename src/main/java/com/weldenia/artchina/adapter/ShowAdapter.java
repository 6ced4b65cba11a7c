/*
 * Binds Show items to rows with title, view count, date, an image and a page-curl label for the
 * days left. When GlobalUtil.isAnimatorVision() is true, each newly inflated row gets a
 * PageAnimationView over the label. The first bind of a position schedules that animation 100 ms
 * later and marks that position and every later one as started in startMap. Marked positions show
 * the label straight away on later binds. startMap is keyed by list position and is emptied
 * together with the list.
 */
package com.weldenia.artchina.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Show;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;
import com.weldenia.artchina.widget.curlpage.CurlView;
import com.weldenia.artchina.widget.curlpage.PageAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ShowAdapter extends BaseAdapter {
	public List<Show> viewList = new ArrayList<Show>();
	/**
	 * Only the presence of a key is checked; the stored value is always true.
	 */
	public Map<Integer, Boolean> startMap = new HashMap<Integer, Boolean>();
	private Context context;
	private LayoutInflater listContainer;
	private ListView listView;

	public ShowAdapter(Context context) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Show getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void refreshList(List<Show> list) {
		viewList.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clear() {
		// Both collections are emptied without notifying the list, so a redraw waits for the next
		// refreshList.
		startMap.clear();
		viewList.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取每一行对应的Layout
			convertView = listContainer.inflate(R.layout.list_item_show, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.eyeCount = (TextView) convertView.findViewById(R.id.eyeCount);
			listItemView.dateAndTime = (TextView) convertView.findViewById(R.id.dateAndTime);
			listItemView.targetView = (CurlView) convertView.findViewById(R.id.targetView);
			listItemView.showImage = (AsyncImageView) convertView.findViewById(R.id.showImage);

			listItemView.targetViewGroup = (FrameLayout) convertView.findViewById(R.id.targetViewGroup);
			if (GlobalUtil.isAnimatorVision()) {
				PageAnimationView pageAnimationView = new PageAnimationView(context);
				// Only one overlay is kept: child index 1 is removed before adding, so the later
				// getChildAt(1) cast finds this PageAnimationView.
				if (listItemView.targetViewGroup.getChildCount() > 1) {
					listItemView.targetViewGroup.removeViewAt(1);
				}
				listItemView.targetViewGroup.addView(pageAnimationView);
				pageAnimationView.setTargetView(listItemView.targetView);
			}
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = listItemView;
		if (position < viewList.size() && viewList.get(position) != null) {
			// Resets to the default image first, so a recycled row does not show the previous
			// show's picture while the new one loads.
			listItemView.showImage.setImageResource(R.drawable.default_show);
			if (GlobalUtil.isAnimatorVision()) {
				// The label stays hidden until its position is in startMap, so it appears once the
				// animation has run.
				listItemView.targetView.setVisibility(View.INVISIBLE);
				if (startMap.containsKey(position)) {
					listItemView.targetView.setVisibility(View.VISIBLE);
				}
			} else {
				listItemView.targetView.setVisibility(View.VISIBLE);
			}
			listItemView.title.setText(viewList.get(position).getTitle());
			listItemView.eyeCount.setText("" + viewList.get(position).getEyeCount());
			listItemView.dateAndTime.setText(viewList.get(position).getDate());
			// leftDays is a string: a value such as "-3" shows the ended text, and "5" shows the
			// remaining-days text built around "5".
			if(viewList.get(position).getLeftDays().startsWith("-")){
				listItemView.targetView.setText("已经结束");
			}else{
				listItemView.targetView.setText("剩余"+ viewList.get(position).getLeftDays() + "天");
			}
			// Asks GlobalUtil for a URL variant of the small image at the 632x268 size constant.
			listItemView.showImage.setUrl(GlobalUtil.getNeedImageUrl(viewList.get(position).getImageUrl_small(),Constants.imageSize632x268), R.drawable.default_show);
			if (!startMap.containsKey(position) && GlobalUtil.isAnimatorVision()) {
				// 稍后为此行及其后各行标记已播放，并启动翻页动画
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: the first bind of position 3 in a list of 10 marks positions 3
						// to 9, so later rows skip their own animation. Positions 0 to 2 are not
						// marked here.
						for(int i=position;i<viewList.size();i++){
							startMap.put(i, true);
						}
						((PageAnimationView) holder.targetViewGroup.getChildAt(1)).startAnimation();
					}
				}, 100);

			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView eyeCount;
		TextView dateAndTime;
		CurlView targetView;
		FrameLayout targetViewGroup;
		AsyncImageView showImage;
	}

	public void stopAnimation() {
	}

}
