/*
 * Shows search results for one kind at a time (shows, spaces or artists), each held in its own
 * list and drawn with its own row layout. The type string picks the kind ("0" shows, "1" spaces,
 * "2" artists) and is read by getCount, getItemViewType and getView. Each refresh method sets type
 * and appends to its own list, so all three methods move to that list together. Text views use a
 * font loaded from assets once in the constructor. clear and removeAllList both empty all three
 * lists and redraw.
 */
package com.weldenia.artchina.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Artist;
import com.weldenia.artchina.model.Show;
import com.weldenia.artchina.model.Space;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListAdapter extends BaseAdapter{
	public List<Show> showList = new ArrayList<Show>();
	public List<Space> spaceList = new ArrayList<Space>();
	public List<Artist> artistList = new ArrayList<Artist>();
	private Activity activity;
	/**
	 * Loaded once per adapter and applied to text views only when a row is first inflated.
	 */
	private Typeface face;
	/**
	 * Defaults to "0". Any value other than "0", "1" or "2" makes getCount return 0 and getView
	 * return convertView unchanged.
	 */
	private String type = "0";
	private LayoutInflater listContainer;
	
	public SearchResultListAdapter(Context context) {
		this.activity = (Activity) context;
		face = Typeface.createFromAsset(context.getAssets(),
				"fonts/lanting.ttf");
		this.listContainer = LayoutInflater.from(context);
	}
	
	public List<Show> getShowList() {
		return showList;
	}
	
	public List<Space> getSpaceList() {
		return spaceList;
	}
	
	public List<Artist> getArtistList() {
		return artistList;
	}
	
	public void clear(){
		showList.clear();
		spaceList.clear();
		artistList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts only the list picked by type. Example: with type "1", 4 spaces and 10 shows, the
		// count is 4.
		return type.equals("0") ? showList.size() : ( type.equals("1") ?  spaceList.size() : (type.equals("2") ? artistList.size() : 0 ) );
	}
	
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each type has its own row layout, so the list hands back only a row of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Mirrors getView's dispatch, so a recycled view always comes from the same layout: "1"
		// gives 1, "2" gives 2, and any other value gives 0.
		return type.equals("1") ? 1 : (type.equals("2") ? 2 : 0);
	}
	
	
	/**
	 * type is taken from the argument and not derived from the list. The other lists keep their
	 * contents, so a later switch back shows them again.
	 */
	public void refreshShowList(List<Show> list, String type) {
		this.type = type;
		showList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refreshSpaceList(List<Space> list, String type) {
		this.type = type;
		spaceList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refreshArtistList(List<Artist> list, String type) {
		this.type = type;
		artistList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		// 自定义视图
		if (type.equals("0")) {
			convertView = getShowView(postion,convertView,parent);
		} else if (type.equals("1")){
			convertView = getSpaceView(postion,convertView,parent);
		} else if (type.equals("2")){
			convertView = getArtistView(postion,convertView,parent);
		}
		
		return convertView;
	}
	
	/**
	 * Space row. If convertView is null, it inflates the space layout and caches its views.
	 * Otherwise it reuses the holder from the tag.
	 */
	private View getSpaceView(int postion, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取每一行对应的Layout
			convertView = listContainer.inflate(R.layout.search_result_of_space, null);
			listItemView.theme = (TextView) convertView.findViewById(R.id.theme);
			listItemView.time = (TextView) convertView.findViewById(R.id.time);
			listItemView.time_e = (TextView) convertView.findViewById(R.id.time_e);
			listItemView.image = (AsyncImageView) convertView.findViewById(R.id.spaceimage);
			listItemView.address = (TextView) convertView.findViewById(R.id.address);
			
			listItemView.theme.setTypeface(face);
			listItemView.time.setTypeface(face);
			listItemView.time_e.setTypeface(face);
			listItemView.address.setTypeface(face);
			
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		if (postion < spaceList.size() && spaceList.get(postion) != null) {
			listItemView.theme.setText(spaceList.get(postion).getName());
			// Open time is split at the last '$': "a$b$c" puts "a$b" in time and "c" in time_e.
			// Without '$' everything goes to time and time_e is emptied.
			if (spaceList.get(postion).getOpenTime().lastIndexOf("$")!=-1) {
				listItemView.time.setText(spaceList.get(postion).getOpenTime().substring(0, spaceList.get(postion).getOpenTime().lastIndexOf("$")));
				listItemView.time_e.setText(spaceList.get(postion).getOpenTime().substring(spaceList.get(postion).getOpenTime().lastIndexOf("$")+1, spaceList.get(postion).getOpenTime().length()));
			} else {
				listItemView.time.setText(spaceList.get(postion).getOpenTime());
				listItemView.time_e.setText("");
			}
			// The image is loaded only when the current thread's id is 1. Otherwise the row keeps
			// whatever image it last showed.
			if (Thread.currentThread().getId()==1) {
				listItemView.image.setUrl(spaceList.get(postion).getImageUrl(), R.drawable.default_small_image);
			}
			
			listItemView.address.setText(spaceList.get(postion).getAddress());
		}
		return convertView;
	}
	
	private View getArtistView(int postion, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// 获取每一行对应的Layout
			convertView = listContainer.inflate(R.layout.search_result_of_artist, null);
			listItemView.theme = (TextView) convertView.findViewById(R.id.theme);
			listItemView.image = (AsyncImageView) convertView.findViewById(R.id.image);
			listItemView.desc = (TextView) convertView.findViewById(R.id.desc);
			
			listItemView.theme.setTypeface(face);
			listItemView.desc.setTypeface(face);
			
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		// Writes a verbose log entry on every artist row bind.
		Log.v("artTAG", "生成列表开始");
		if (postion < artistList.size() && artistList.get(postion) != null) {
			listItemView.theme.setText(artistList.get(postion).getName());
			// The URL object is converted with toString before being handed to the image view.
			listItemView.image.setUrl(artistList.get(postion).getImageUrl().toString(), R.drawable.default_small_image);
			listItemView.desc.setText(artistList.get(postion).getDesc());
			
		}
		return convertView;
	}

	private View getShowView(int postion, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();

			// 获取每一行对应的Layout
			convertView = listContainer.inflate(R.layout.search_result_of_show, null);
			listItemView.theme = (TextView) convertView.findViewById(R.id.theme);
			listItemView.time = (TextView) convertView.findViewById(R.id.time);
			listItemView.image = (AsyncImageView) convertView.findViewById(R.id.image);
			listItemView.address = (TextView) convertView.findViewById(R.id.address);
			
			listItemView.theme.setTypeface(face);
			listItemView.time.setTypeface(face);
			listItemView.address.setTypeface(face);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		if (postion < showList.size() && showList.get(postion) != null) {
			listItemView.theme.setText(showList.get(postion).getTitle());
			listItemView.time.setText(showList.get(postion).getTime());
			listItemView.image.setUrl(
					showList.get(postion).getImageUrl(),
					R.drawable.default_small_image);
			listItemView.address.setText(showList.get(postion).getAddress());
		}
		return convertView;
	}
	
	/**
	 * Does the same work as clear.
	 */
	public void removeAllList(){
		showList.clear();
		spaceList.clear();
		artistList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Shared by all three layouts, and each fills only its own fields: shows use theme, time,
	 * image and address. Spaces add time_e, and artists use theme, image and desc.
	 */
	public class ViewHolder {
		TextView theme;
		TextView time;
		TextView time_e;
		AsyncImageView image;
		TextView address;
		TextView desc;
	}

}
