/*
 * Binds a list of untyped maps to room rows, reading the keys name, description (a nested map
 * holding count), openTime, focusCount and imageUrl. refreshList swaps in the caller's list and
 * addList appends to the current one, and both notify the view. clear empties the list without
 * notifying. One typeface, loaded in the constructor, is set on every row's title and open-time
 * views.
 */
package com.weldenia.artchina.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.weldenia.artchina.R;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtRoomAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	/**
	 * After refreshList this is the caller's own list object, so clear and addList change that
	 * list as well.
	 */
	public List<Map<?, ?>> viewList = new ArrayList<Map<?, ?>>();
	Typeface face;

	class ViewHolder {
		TextView title;
		TextView recentOn;
		TextView openTime;
		TextView focusCount;
		AsyncImageView image;
	}

	public ArtRoomAdapter(Context activity) {
		listContainer = LayoutInflater.from(activity);
		face = Typeface.createFromAsset(activity.getAssets(), "fonts/lanting.ttf"); 
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public void refreshList(List viewList) {
		// The cast is unchecked: an element that is not a Map fails only later, with a
		// ClassCastException in getView.
		this.viewList = (List<Map<?, ?>>) viewList;
		notifyDataSetChanged();
	}

	public void clear(){
		// No notifyDataSetChanged is sent here, so the view keeps its old rows until a later
		// notification.
		viewList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is given; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_item_artroom, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.title.setTypeface(face);
			viewHolder.recentOn = (TextView) convertView.findViewById(R.id.recentOn);
			viewHolder.openTime = (TextView) convertView.findViewById(R.id.openTime);
			viewHolder.openTime.setTypeface(face);
			viewHolder.focusCount = (TextView) convertView.findViewById(R.id.focusCount);
			viewHolder.image = (AsyncImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position < viewList.size() && viewList.get(position) != null) {
			Map<?, ?> map = viewList.get(position);
			Log.v("artTAG", "map-->>" + map);
			viewHolder.title.setText((CharSequence) map.get("name"));
			
			// %.0f needs a Float or Double and rounds half up, so a count of 12.5 shows as 13; an
			// Integer value throws IllegalFormatConversionException.
			viewHolder.recentOn.setText(String.format("%.0f", ((Map)map.get("description")).get("count")));
			// only the part before the '$' separator is shown
			viewHolder.openTime.setText(((String) map.get("openTime")).split("\\$")[0]);
			viewHolder.focusCount.setText(String.format("%.0f", map.get("focusCount")));
			// The image URL comes from GlobalUtil.getNeedImageUrl with Constants.imageSize640x298,
			// and default_show is passed along with it.
			String url = GlobalUtil.getNeedImageUrl((String)map.get("imageUrl"), Constants.imageSize640x298);
			viewHolder.image.setUrl(url, R.drawable.default_show);
		}

		return convertView;
	}
	/**
	 * Adds the new entries after the current ones; if refreshList supplied the list, the caller's
	 * list grows too.
	 */
	public void addList(List<Map<?, ?>> viewList){
		this.viewList.addAll(viewList);
		notifyDataSetChanged();
	}
}
