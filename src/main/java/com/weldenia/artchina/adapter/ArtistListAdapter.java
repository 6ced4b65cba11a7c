/*
 * Shows Artist rows that reveal a delete menu on a swipe. Each row's touch listener turns a
 * leftward swipe of more than 30 px into a slide that sets the artist's inEdit flag; when the
 * slide ends, the row is recorded in currentInEdit and its menu is raised. A rightward swipe
 * slides an open row back, and a tap opens ArtistInfoActivity with artId. The delete icon passes
 * the id and position to the host ArtistListActivity, deleteItem slides the open row away and
 * removes the entry once the slide ends, and reversAnimation closes any open row.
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

import com.weldenia.artchina.ArtistInfoActivity;
import com.weldenia.artchina.ArtistListActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Artist;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ArtistListAdapter extends BaseAdapter {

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
	public List<Artist> viewList = new ArrayList<Artist>();
	private Activity activity;

	public ArtistListAdapter(Context mActivity) {
		// The context must be an Activity, or this cast throws; the delete click also casts it to
		// ArtistListActivity.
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
	 * Animates whichever view currentInEdit holds, so a row must be open. The entry is removed
	 * only when the slide ends, using the index passed in here.
	 */
	public void deleteItem(final int index) {
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.want_to_right2);
		// Fill-after keeps the row where the animation leaves it instead of snapping back.
		a.setFillAfter(true);
		viewList.get(index).setInEdit(false);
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
	 * Appends rather than replaces, so passing the same page twice lists its artists twice.
	 */
	public void refreshList(List<Artist> viewList) {
		this.viewList.addAll(viewList);
		notifyDataSetChanged();
	}

	/**
	 * -1 and null mean no open row; they are set only when an opening slide ends.
	 */
	private int currentInEditIndex = -1;
	private View currentInEdit;

	/**
	 * Clears the open-row state at once, without waiting for the slide back to finish; with no
	 * open row it only loads the animation.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.each_line_of_artits, null);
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

		// Listeners are set again on every bind, so a recycled row gets new ones that capture this
		// position.
		if (position < viewList.size() && viewList.get(position) != null) {
			viewHolder.theme.setText(viewList.get(position).getTitle());
			viewHolder.time.setText(viewList.get(position).getTime());
			viewHolder.address.setText(viewList.get(position).getAbstracts());
			viewHolder.image.setUrl(viewList.get(position).getImageURL(), R.drawable.default_small_image);

			// item动画
			animation(viewHolder, position);

			// 删除按钮处理
			initHandler(viewHolder, position);
		}

		return convertView;
	}

	private void initHandler(final ViewHolder viewHolder, final int location) {
		viewHolder.delIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ArtistListActivity) activity).deleteFavorites(viewList.get(location).getId(), location);
			}
		});
	}

	/**
	 * Shared by all rows: ACTION_DOWN stores the press point, and the following UP or CANCEL
	 * compares its own point against it.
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
				// The row counts as open only once its slide finishes; the menu is raised so that
				// it lies above the moved row.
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
					// A press at x 200 and a release at 150 is a 50 px leftward move, above the 30
					// px limit, so a closed row opens; a release at 175 (25 px) does nothing.
					if (x > _x && Math.abs(x - _x) > 30 && !viewList.get(location).isInEdit()) {
						// The row open before is slid back with this row's r, whose end listener
						// does nothing, so currentInEdit keeps pointing at it until l ends.
						if (currentInEdit != null && viewList.get(currentInEditIndex).isInEdit()) {
							viewList.get(currentInEditIndex).setInEdit(false);
							currentInEdit.bringToFront();
							currentInEdit.startAnimation(r);
						}
						viewList.get(location).setInEdit(true);
						viewHolder.item.startAnimation(l);
					}
					// A rightward move of more than 30 px closes this row if it is open, and
					// clears the open-row state before the slide starts.
					if (x < _x && Math.abs(x - _x) > 30 && viewList.get(location).isInEdit()) {
						viewList.get(location).setInEdit(false);
						currentInEdit = null;
						currentInEditIndex = -1;
						viewHolder.item.bringToFront();
						viewHolder.item.startAnimation(r);
					}

					// A finger lifted after less than 2 px of movement counts as a tap and opens the
					// artist detail; a cancel (the list took the gesture to scroll) is no tap.
					// Moves of 2 to 30 px do nothing.
					if (action == MotionEvent.ACTION_UP && Math.abs(x - _x) < 2) {
						Intent intent = new Intent();
						intent.putExtra("artId", viewList.get(location).getId());
						intent.setClass(activity, ArtistInfoActivity.class);
						activity.startActivity(intent);
					}
					break;
				}
				// Every event is consumed, including ACTION_DOWN, so the row keeps receiving the
				// UP or CANCEL that ends each gesture.
				return true;
			}
		});
	}

}
