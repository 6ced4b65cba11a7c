/*
 * Binds Show items into list rows that show the title, the description text and an image,
 * inflating each row once and reusing it through a ViewHolder. refreshList appends entries and
 * redraws, while clear only empties the list.
 */
package com.weldenia.artchina.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Show;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageRecommendDisplayAdapter extends BaseAdapter {
	public List<Show> viewList = new ArrayList<Show>();
	private Activity activity;
	private LayoutInflater listContainer;
	private View currentInEdit;
	private int currentInEditIndex = -1;
	float oldX = 0;
	float oldY = 0;

	public PersonalPageRecommendDisplayAdapter(Context context) {
		this.activity = (Activity) context;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Show getItem(int position) {
		// Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends rather than replaces, then redraws.
	 */
	public void refreshList(List<Show> newList) {
		viewList.addAll(newList);
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();

			// 获取每一行对应的Layout
			convertView = listContainer.inflate(R.layout.each_line_of_recomment_show, null);
			listItemView.theme = (TextView) convertView.findViewById(R.id.theme);
			listItemView.time = (TextView) convertView.findViewById(R.id.time);
			listItemView.address = (TextView) convertView.findViewById(R.id.address);
			listItemView.image = (AsyncImageView) convertView.findViewById(R.id.image);
			listItemView.item = (RelativeLayout) convertView.findViewById(R.id.item);
			listItemView.delIcon = (ImageView) convertView.findViewById(R.id.delIcon);
			listItemView.menu = (LinearLayout) convertView.findViewById(R.id.menu);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		// The time view is filled with getDesc. address, item, delIcon and menu are looked up but
		// not written here.
		if (position < viewList.size() && viewList.get(position) != null) {
			listItemView.theme.setText(viewList.get(position).getTitle());
			listItemView.time.setText(viewList.get(position).getDesc());
			listItemView.image.setUrl(
					viewList.get(position).getImageUrl(),
					R.drawable.default_small_image);
			
		}
		return convertView;
	}
	
	public class ViewHolder {
		TextView theme;
		TextView time;
		TextView address;
		AsyncImageView image;
		RelativeLayout item;
		ImageView delIcon;
		LinearLayout menu;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list keeps its old rows until a later notify, for
	 * example from refreshList.
	 */
	public void clear() {
		viewList.clear();
		
	}

}
