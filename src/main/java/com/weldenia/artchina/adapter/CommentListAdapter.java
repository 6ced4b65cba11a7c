/*
 * Binds comments to list rows showing user name, text and image, and lets the user swipe a row
 * left to slide it aside and uncover a menu holding a delete icon. At most one row is open at a
 * time: currentInEdit and currentInEditIndex point at it, and each Comment's inEdit flag mirrors
 * that state. Tapping the delete icon passes the comment id and position to the hosting activity,
 * which must be a DisplayCommentAvtivity. deleteItem slides the open row back to the right and
 * removes the entry only once that animation ends. refreshList appends to the list and never
 * replaces it.
 */
package com.weldenia.artchina.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.weldenia.artchina.DisplayCommentAvtivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	public List<Comment> viewList;
	private Activity activity;
	private LayoutInflater listContainer;
	/**
	 * Row view that is currently slid open, or null when none is; it is kept in step with
	 * currentInEditIndex, which is -1 in that case.
	 */
	private View currentInEdit;
	private int currentInEditIndex = -1;
	/**
	 * Touch-down coordinates saved by the row touch listener and compared on release; all rows
	 * share them.
	 */
	float oldX = 0;
	float oldY = 0;

	public CommentListAdapter(Context context) {
		viewList = new ArrayList<Comment>();
		// The context is cast to Activity, so any other context throws ClassCastException; the
		// activity is later used to load animations and to forward deletes.
		this.activity = (Activity) context;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; positions index viewList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Entries are appended, so passing the same page twice shows duplicate rows.
	 */
	public void refreshList(List<Comment> newList) {
		viewList.addAll(newList);
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();

			// 获取每一行对应的Layout
			convertView = listContainer.inflate(
					R.layout.each_line_of_display_comment, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.name);
			listItemView.comment = (TextView) convertView
					.findViewById(R.id.comment);
			listItemView.image = (AsyncImageView) convertView
					.findViewById(R.id.image);
			listItemView.delIcon = (ImageView) convertView
					.findViewById(R.id.delIcon);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		// item and menu are looked up on every bind, including recycled rows, unlike the fields
		// cached at inflation.
		listItemView.item = (RelativeLayout) convertView
				.findViewById(R.id.item);
		listItemView.menu = (LinearLayout) convertView.findViewById(R.id.menu);
		if (position < viewList.size() && viewList.get(position) != null) {
			listItemView.name.setText(viewList.get(position).getUserName());
			listItemView.comment.setText(viewList.get(position).getContent());
			listItemView.image.setUrl(viewList.get(position).getImageUrl(),
					R.drawable.default_small_image);
			// Listeners are set on every bind so they capture this position, which replaces the
			// listeners left on a recycled row.
			animation(listItemView, position);
			initHandler(listItemView, position);

		}
		// With fill-after, the open row holds its slid-left position; clearing the animation on
		// any bind drops that offset, but inEdit and currentInEdit stay set.
		if (currentInEdit != null) {
			currentInEdit.clearAnimation();
		}
		return convertView;
	}

	private void initHandler(ViewHolder listViewHolder, final int location) {
		listViewHolder.delIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用activity 删除 这条评论
				deleteComments(viewList.get(location).getCommentId(),location);
			}
		});
	}

	/**
	 * Expects currentInEdit to be non-null and index to be valid. The row stays in viewList until
	 * the slide-right animation ends, then the open-row state is reset and the list is redrawn.
	 */
	public void deleteItem(final int index) {
		final Animation operatingAnim = AnimationUtils.loadAnimation(activity,
				R.anim.want_to_right2);
		// Fill-after keeps the row at its end position once the animation finishes, instead of
		// snapping back.
		operatingAnim.setFillAfter(true);
		viewList.get(index).setInEdit(false);
		currentInEdit.bringToFront();
		currentInEdit.startAnimation(operatingAnim);
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {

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
	 * Closes the open row, if there is one, by animating it back. State is reset right away, not
	 * when the animation ends, because the listener does nothing.
	 */
	public void reversAnimation() {
		final Animation operatingAnim = AnimationUtils.loadAnimation(activity,
				R.anim.want_to_right_im);
		operatingAnim.setFillAfter(true);
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {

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
		if (currentInEdit != null) {
			viewList.get(currentInEditIndex).setInEdit(false);
			currentInEdit.bringToFront();
			currentInEdit.startAnimation(operatingAnim);
			currentInEdit = null;
			currentInEditIndex = -1;
		}

	}

	private void deleteComments(String commentID, int location){
		((DisplayCommentAvtivity)activity).deleteComments(commentID, location);
	}
	
	/**
	 * Builds a left slide that opens the row and a right slide that closes it. When the left slide
	 * ends, the menu is brought to front so the delete icon gets touches.
	 */
	private void animation(final ViewHolder listViewHolder, final int location) {

		final Animation operatingAnim = AnimationUtils.loadAnimation(activity,
				R.anim.want_to_left2);
		operatingAnim.setFillAfter(true);
		final Animation operatingAnim2 = AnimationUtils.loadAnimation(activity,
				R.anim.want_to_right2);
		operatingAnim2.setFillAfter(true);

		operatingAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listViewHolder.menu.bringToFront();
			}
		});
		operatingAnim2.setAnimationListener(new Animation.AnimationListener() {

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
		listViewHolder.item.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();

				float x = event.getX();
				float y = event.getY();
				// DOWN records the start point, and UP and CANCEL share the decision. Returning
				// true for every event makes the row consume the whole gesture.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				oldX = x;
				oldY = y;
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					float offsetY = Math.abs(oldY - y);
					float offsetX = Math.abs(oldX - x);
					// Example: down at x=200 and up at x=150 gives a 50-pixel left swipe (over 30)
					// on a closed row, so that row opens, and any other open row is first closed.
					// Up at x=250 on an open row closes it. Otherwise, a vertical drift over 50
					// closes whichever row is open.
					if (oldX > x && Math.abs(oldX - x) > 30
							&& !viewList.get(location).isInEdit()) {
						if (currentInEdit != null && viewList.get(currentInEditIndex).isInEdit()){
							viewList.get(currentInEditIndex).setInEdit(false);
							currentInEdit.bringToFront();
							currentInEdit.startAnimation(operatingAnim2);
						}
						currentInEdit = listViewHolder.item;
						currentInEditIndex = location;
						viewList.get(location).setInEdit(true);
						listViewHolder.item.startAnimation(operatingAnim);
					} else if (oldX < x && Math.abs(oldX - x) > 30
							&& viewList.get(location).isInEdit()) {
						viewList.get(location).setInEdit(false);
						currentInEdit = null;
						currentInEditIndex = -1;
						listViewHolder.item.bringToFront();
						listViewHolder.item.startAnimation(operatingAnim2);
					} else if (offsetY > 50) {
						reversAnimation();
					}
				}

				return true;
			}
		});
	}

	/**
	 * Holds a row's child views so recycled rows skip the findViewById calls, except for item and
	 * menu.
	 */
	public class ViewHolder {
		TextView name;
		TextView comment;
		AsyncImageView image;
		ImageView delIcon;
		RelativeLayout item;
		LinearLayout menu;
	}
	

}
