/*
 * Shows Space rows of a followed-rooms list that reveal a delete menu on a swipe. A leftward swipe
 * of more than 30 px slides the row and sets the space's inEdit flag, and when that slide ends the
 * row becomes currentInEdit with its menu raised. A rightward swipe closes an open row, and a tap
 * opens ArtRoomInfoActivity with gid. The delete icon calls deleteFavorites on the host
 * AttentionArtRoomActivity, and deleteItem then slides the open row away and removes its entry
 * when the slide ends. reversAnimation closes whatever row is open.
 */
package com.weldenia.artchina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldenia.artchina.ArtRoomInfoActivity;
import com.weldenia.artchina.AttentionArtRoomActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Space;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class AttentionArtRoomAdapter extends BaseAdapter {

	public class ViewHolder {
		RelativeLayout item;
		ImageView delIcon;
		LinearLayout menu;
		TextView theme;
		TextView time;
		TextView address;
		AsyncImageView image;
	}

	private LayoutInflater listContainer; // 视图容器
	public List<Space> viewList = new ArrayList<Space>();
	private Activity activity;

	public AttentionArtRoomAdapter(Context mActivity) {
		// This throws unless the context is an Activity; the delete click also needs it to be an
		// AttentionArtRoomActivity.
		activity = (Activity) mActivity;
		listContainer = LayoutInflater.from(mActivity);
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
	 * Adds to the existing entries instead of replacing them, so repeated pages show up twice.
	 */
	public void refreshList(List<Space> viewList) {
		this.viewList.addAll(viewList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.each_line_of_attention_art_room, null);
			viewHolder.theme = (TextView) convertView.findViewById(R.id.theme);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.image = (AsyncImageView) convertView.findViewById(R.id.image);
			viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			viewHolder.delIcon = (ImageView) convertView.findViewById(R.id.delIcon);
			viewHolder.menu = (LinearLayout) convertView.findViewById(R.id.menu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The swipe and delete listeners are set again on each bind, so a recycled row carries
		// listeners for its new position.
		if (position < viewList.size() && viewList.get(position) != null) {
			viewHolder.theme.setText(viewList.get(position).getTitle());
			viewHolder.time.setText(viewList.get(position).getTime());
			viewHolder.address.setText(viewList.get(position).getAddress());
			viewHolder.image.setUrl(viewList.get(position).getImageURL(), R.drawable.default_small_image);

			// item动画
			animation(viewHolder, position);

			// 删除按钮处理
			initHandler(viewHolder, position);
		}

		return convertView;
	}

	/**
	 * Only the id and position go to the host; the adapter's list is not touched here.
	 */
	private void initHandler(final ViewHolder viewHolder, final int location) {
		viewHolder.delIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AttentionArtRoomActivity) activity).deleteFavorites(viewList.get(location).getId(), location);
			}
		});
	}

	/**
	 * -1 and null mark no open row; they are filled in only when an opening slide completes.
	 */
	private int currentInEditIndex = -1;
	private View currentInEdit;

	/**
	 * With an open row, it marks the space closed, raises the row and slides it back; the state is
	 * cleared immediately, not when the slide ends. Without one, nothing but the animation load
	 * happens.
	 */
	public void reversAnimation() {
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.want_to_right_im);
		a.setFillAfter(true);
		if (currentInEdit != null) {
			viewList.get(currentInEditIndex).setInEdit(false);
			currentInEdit.bringToFront();
			currentInEdit.startAnimation(a);
			currentInEdit = null;
			currentInEditIndex = -1;
		}
	}

	/**
	 * Needs an open row, since it animates currentInEdit. The list shrinks only when the slide
	 * finishes, so the row stays in place while it moves.
	 */
	public void deleteItem(final int index) {
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.want_to_right2);
		// Fill-after leaves the row at its end position rather than returning it to the start.
		a.setFillAfter(true);
		viewList.get(index).setInEdit(false);
		// The row is raised above its menu so that the menu stays hidden during the slide.
		currentInEdit.bringToFront();
		currentInEdit.startAnimation(a);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentInEdit = null;
				currentInEditIndex = -1;
				viewList.remove(index);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * One press point for every row's listener, written on ACTION_DOWN and read on UP or CANCEL.
	 */
	float x = 0;
	float y = 0;

	private void animation(final ViewHolder viewHolder, final int location) {
		final Animation l = AnimationUtils.loadAnimation(activity, R.anim.want_to_left2);
		l.setFillAfter(true);
		final Animation r = AnimationUtils.loadAnimation(activity, R.anim.want_to_right2);
		r.setFillAfter(true);
		l.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only here, after the slide, is the row recorded as open; the menu is then raised
				// above it.
				currentInEdit = viewHolder.item;
				currentInEditIndex = location;
				viewHolder.menu.bringToFront();
			}
		});
		r.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		viewHolder.item.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The action is not masked, so a second finger's pointer events match no case and
				// are simply consumed.
				int action = event.getAction();
				float _x = event.getX();
				float _y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					x = _x;
					y = _y;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// For example, a press at 120 and a release at 60 moves 60 px left, which is
					// over 30, so a closed row opens; a release at 100 moves only 20 px and does
					// nothing.
					if (x > _x && Math.abs(x - _x) > 30 && !viewList.get(location).isInEdit()) {
						// The earlier open row is closed with this row's r, whose listener is
						// empty, so currentInEdit still points at it until l finishes.
						if (currentInEdit != null && viewList.get(currentInEditIndex).isInEdit()) {
							viewList.get(currentInEditIndex).setInEdit(false);
							currentInEdit.bringToFront();
							currentInEdit.startAnimation(r);
						}
						// The flag is set before the slide, so another left swipe during the slide
						// finds the row in edit and does not restart it.
						viewList.get(location).setInEdit(true);
						viewHolder.item.startAnimation(l);
					}
					// A move of more than 30 px to the right closes this row if it is open; the
					// shared state is cleared at once.
					if (x < _x && Math.abs(x - _x) > 30 && viewList.get(location).isInEdit()) {
						viewList.get(location).setInEdit(false);
						currentInEdit = null;
						currentInEditIndex = -1;
						viewHolder.item.bringToFront();
						viewHolder.item.startAnimation(r);
					}
					// A finger lifted after under 2 px of movement is treated as a tap and opens the
					// room detail with "gid"; a cancel (the list took the gesture to scroll) is no
					// tap. Moves of 2 to 30 px are ignored.
					if (action == MotionEvent.ACTION_UP && Math.abs(x - _x) < 2) {
						Intent intent = new Intent();
						intent.putExtra("gid", viewList.get(location).getId());
						intent.setClass(activity, ArtRoomInfoActivity.class);
						activity.startActivity(intent);
					}
					break;
				}
				// Returning true for every event, ACTION_DOWN included, keeps the gesture's later
				// events coming to this row.
				return true;
			}
		});
	}

}
