/*
 * Pages through a list of art-room entries, each a map holding at least a "url" and an "id", and
 * shows the url's image on its own inflated page. addDataList replaces the whole list and notifies
 * the adapter, so callers pass the full set each time. The hosting context must be an
 * ArtRoomInfoActivity: both constructors cast to it. The adapter uses that activity to inflate
 * pages and to start ShowInfoActivity when a page is tapped.
 */
package com.weldenia.artchina.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.artchina.ArtRoomInfoActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.ShowInfoActivity;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtRoomViewPager extends ViewPager {

	ArtRoomInfoActivity activity;
	MypageAdapter adapter;
	String id ;
	
	public ArtRoomViewPager(Context context) {
		super(context);
		activity = (ArtRoomInfoActivity)context;
		initViewPager(context);
	}

	public ArtRoomViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
		activity = (ArtRoomInfoActivity)context;
		initViewPager(context);
	}
	
   /**
    * Clears before adding, so repeated calls replace the entries rather than pile them up, unlike
    * the adapter's refreshList, which only appends.
    */
   public void addDataList(List<Map<?,?>> list){
	  adapter.urllist.clear();
	 adapter.urllist.addAll(list);
	 adapter.notifyDataSetChanged();
	   
   }
	
	private void initViewPager(Context context){
		adapter=new MypageAdapter ();
		this.setAdapter(adapter);
	}
    private class MypageAdapter extends PagerAdapter{
    	List<Map<?,?>> urllist = new ArrayList<Map<?,?>>();

		@Override
		public int getCount() {
			return urllist.size();
		}
		public void refreshList(List<Map<?,?>> list){
			urllist.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with a null parent, so the page gets no layout params from the container
			// until addView attaches it.
			View view = activity.getLayoutInflater().inflate(R.layout.viewpager_item_artroom,null);
			Log.e("artTAG",urllist.get(position).get("url").toString());
			AsyncImageView img = (AsyncImageView) view.findViewById(R.id.iamge);
			img.setUrl(urllist.get(position).get("url").toString());
			container.addView(view);
			// The entry map becomes the view's tag, so the click listener reads the id of the page
			// actually tapped rather than a captured position.
			view.setTag(urllist.get(position));
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					String id=((Map<?, ?>) v.getTag()).get("id").toString();
					// An id of "0" makes the tap do nothing; any other id opens ShowInfoActivity
					// with that id as the "id" extra.
					if(!id.equals("0"))
					{
						intent.setClass(activity, ShowInfoActivity.class);
						intent.putExtra("id", id);
						activity.startActivity(intent);
					}
					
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
