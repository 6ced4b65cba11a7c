/*
 * Backs a list of comments where each row shows the commenter's name and text in a font loaded
 * from the app's assets, plus a picture fetched by URL with a small default image until it loads.
 * Rows are inflated once and reused through a holder kept in the view tag.
 */
package com.weldenia.artchina.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentAdapter extends BaseAdapter {
	/**
	 * refreshList appends to this list and clear empties it; getCount reports its size.
	 */
	public List<Comment> viewList = new ArrayList<Comment>();
	private LayoutInflater listContainer;
	/**
	 * Loaded once per adapter in the constructor, then applied to both text views of every bound
	 * row.
	 */
	Typeface face;

	public ShowCommentAdapter(Context context) {
		listContainer = LayoutInflater.from(context);
		face = Typeface.createFromAsset(context.getAssets(),
				"fonts/lanting.ttf");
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

	/**
	 * Appends rather than replaces, so passing the same comments twice shows them twice; call
	 * clear first to start over.
	 */
	public void refreshList(List<Comment> list) {
		this.viewList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		viewList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.list_item_showcomment, null);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.image = (AsyncImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.topLine = convertView.findViewById(R.id.topLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A position past the end of the list, or one holding a null entry, leaves a reused view
		// showing whatever it last displayed.
		if (position <  viewList.size() && viewList.get(position) != null) {
			viewHolder.name.setText(viewList.get(position).getUserName());
			viewHolder.name.setTypeface(face);
			viewHolder.comment.setText(viewList.get(position).getContent());
			viewHolder.comment.setTypeface(face);
			viewHolder.image.setUrl(viewList.get(position).getImageUrl(),R.drawable.default_small_image);
		}
		return convertView;
	}

	class ViewHolder {
		TextView comment, name;
		AsyncImageView image;
		View topLine;
	}
}
