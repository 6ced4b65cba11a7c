/*
 * Adapter for one page of the city picker grid. It binds each Location's name and English name
 * into a recycled grid_item_citys cell. A tap on a cell passes its Location to the dataComplete
 * callback of the CitysViewPager given at construction. Item ids are simply list positions.
 */
package com.weldenia.artchina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Location;
import com.weldenia.artchina.widget.CitysViewPager;

import java.util.List;

/**
 * 城市选择器一页中的城市格子（每页最多4个城市）
 */
public class CityGridAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Location> viewList;
	private CitysViewPager citysViewPager;

	class ViewHolder {
		TextView cityName;
		TextView cityEnglishName;
	}

	public CityGridAdapter(Context context, List<Location> viewList,
			CitysViewPager citysViewPager) {
		listContainer = LayoutInflater.from(context);
		this.viewList = viewList;
		this.citysViewPager = citysViewPager;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Location getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled cell already carries its ViewHolder as its tag, so findViewById runs only
		// when a cell is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.grid_item_citys, null);
			viewHolder.cityName = (TextView) convertView.findViewById(R.id.cityName);
			viewHolder.cityEnglishName = (TextView) convertView
					.findViewById(R.id.cityEnglishName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The click listener is replaced on every bind, so a recycled cell always reports the
		// Location it currently shows.
		final Location location = viewList.get(position);
		viewHolder.cityName.setText(location.getName());
		viewHolder.cityEnglishName.setText(location.getEnglishName());
		// 点击城市：交给城市选择器的回调切换城市
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dataComplete is read at tap time, so it must be set on the pager before the user
				// taps a city.
				citysViewPager.dataComplete.onChangeCity(location);
			}
		});
		return convertView;
	}
}
