/*
 * Backs the list of shows a user wants to visit, with shows whose end date is still ahead placed
 * before those that have ended. Swiping a row left slides it away to reveal a menu with delete and
 * reminder buttons. Only one row is open at a time: currentInEdit and currentInEditIndex hold the
 * open row's view and position, and each item's inEdit flag mirrors that state. Button taps call
 * back into the hosting IntrestShowActivity. deleteItem, cancleTimer and addCircleView act on the
 * open row, so they need one to be recorded.
 */
package com.weldenia.artchina.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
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
import android.widget.Toast;

import com.weldenia.artchina.IntrestShowActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.ShowInfoActivity;
import com.weldenia.artchina.model.WantGo;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.asyncimage.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class WantGoAdapter extends BaseAdapter {
	public List<WantGo> viewList = new ArrayList<WantGo>();
	private LayoutInflater listContainer;
	/**
	 * View of the row whose menu is open, or null; it is set only when the open animation
	 * finishes.
	 */
	private View currentInEdit;
	/**
	 * Position of that row, or -1 when no row is open.
	 */
	private int currentInEditIndex = -1;
	/**
	 * Touch position at ACTION_DOWN, shared by all rows, compared on ACTION_UP or ACTION_CANCEL to
	 * tell a swipe from a tap.
	 */
	float oldX = 0, oldY = 0;
	private IntrestShowActivity activity;
	public class ViewHolder {
		TextView theme, time, address,leftDays;
		AsyncImageView image;
		ImageView delIcon, timerIcon;
		LinearLayout menu,menuLayout;
		RelativeLayout processCircle;
		RelativeLayout item;
	}

	public WantGoAdapter(Context context) {
		// The cast throws ClassCastException unless the context is an IntrestShowActivity, which
		// the row buttons call back into.
		this.activity = (IntrestShowActivity) context;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public WantGo getItem(int position) {
		return viewList.get(position);
	}

	/**
	 * Unlike refreshList, this does not call notifyDataSetChanged, so the list is not told to
	 * redraw.
	 */
	public void clear() {
		viewList.clear();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Merges the current rows with the new ones and regroups them, with each group keeping its
	 * arrival order. For example, current [A open, B ended] plus new [C open] gives [A, C, B].
	 */
	public void refreshList(List<WantGo> list) {
		List<WantGo>  openShows = new ArrayList<WantGo>();
		List<WantGo>  endedShows = new ArrayList<WantGo>();
		if(list!=null&&list.size()>0){
			if(viewList.size()>0){
				for(int k = 0;k<viewList.size();k++){
					// A getLeftDate result above zero counts as still running; zero or less counts
					// as ended.
					if(GlobalUtil.getLeftDate(viewList.get(k).getShowEndTime())>0){
						openShows.add(viewList.get(k));
					}else{
						endedShows.add(viewList.get(k));
					}
				}
			}
			for(int i = 0;i<list.size();i++){
				if(GlobalUtil.getLeftDate(list.get(i).getShowEndTime())>0){
					openShows.add(list.get(i));
				}else{
					endedShows.add(list.get(i));
				}
			}
		}
		viewList.clear();
		viewList.addAll(openShows);
		viewList.addAll(endedShows);
		notifyDataSetChanged();
	}
	/**
	 * Marks the item closed at once, then slides the open row back with the animation matching its
	 * ended state. Only when that animation ends are the open-row fields reset and the item at
	 * index removed. It needs an open row, since it animates currentInEdit.
	 */
	public void deleteItem(final int index) {
		Animation trans = null;
		if(GlobalUtil.getLeftDate(viewList.get(index).getShowEndTime())>0){
			trans = AnimationUtils.loadAnimation(activity, R.anim.want_to_right1);
			trans.setFillAfter(true);
		}else{
			trans = AnimationUtils.loadAnimation(activity, R.anim.want_to_right2);
			trans.setFillAfter(true);
		}
		viewList.get(index).setInEdit(false);
		currentInEdit.bringToFront();
		currentInEdit.startAnimation(trans);
		trans.setAnimationListener(new Animation.AnimationListener() {
			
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.list_item_show_whatto,
					null);
			viewHolder.theme = (TextView) convertView.findViewById(R.id.theme);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.image = (AsyncImageView) convertView
					.findViewById(R.id.image);
			viewHolder.item = (RelativeLayout) convertView
					.findViewById(R.id.item);
			viewHolder.delIcon = (ImageView) convertView
					.findViewById(R.id.delIcon);
			viewHolder.timerIcon = (ImageView) convertView
					.findViewById(R.id.timerIcon);
			viewHolder.menu = (LinearLayout) convertView
					.findViewById(R.id.menu);
			viewHolder.processCircle =  (RelativeLayout) convertView
					.findViewById(R.id.processCircle);
			viewHolder.menuLayout = (LinearLayout) convertView
					.findViewById(R.id.menuLayout);
			viewHolder.leftDays = (TextView) convertView
					.findViewById(R.id.leftDays);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position < viewList.size() && viewList.get(position) != null) {
			viewHolder.theme.setText(viewList.get(position).getTheme());
			// Hyphens inside both dates become dots, so the single hyphen joining start and end
			// stays the only separator.
			viewHolder.time.setText(viewList.get(position).getShowStartTime()
					.replaceAll("-", ".")
					+ "-"
					+ viewList.get(position).getShowEndTime()
							.replaceAll("-", "."));
			viewHolder.address.setText(viewList.get(position).getAddress());
			viewHolder.image.setUrl(viewList.get(position).getImageUrl(),
					R.drawable.default_small_image);
			// 是否提醒
			if (GlobalUtil.getLeftDate(viewList.get(position).getShowEndTime())>0) {
				viewHolder.timerIcon.setVisibility(View.VISIBLE);
				viewHolder.menuLayout.setBackgroundResource(R.drawable.want_go_cell_option_bg);
			} else {
				/**
				 * 展过的 要取消提醒
				 */
				if(viewList.get(position).getClockTime()!=null&&viewList.get(position).isSetClock()){
					// This runs on every bind of such a row for as long as its clock fields stay
					// set.
					activity.cancelTimer(viewList.get(position).getId(),position);
				}
				viewHolder.timerIcon.setVisibility(View.GONE);
				viewHolder.menuLayout.setBackgroundColor(Color.BLACK);
			}
			if (viewList.get(position).getClockTime() != null&&viewList.get(position).isSetClock()) {
				if (viewList.get(position).getClockTime() != null
						&& !viewList.get(position).getClockTime().equals("")&&GlobalUtil.getLeftDate(viewList.get(position).getShowEndTime()) > 0) {
					viewHolder.processCircle.setVisibility(View.VISIBLE);
					Log.v("artChina", "定时:"+viewList.get(position).getClockTime());
					// The badge shows the day count to the reminder plus one, so a reminder that
					// getLeftDate rates as 0 shows 1.
					int leftDay = GlobalUtil.getLeftDate(viewList.get(position).getClockTime());
					viewHolder.leftDays.setText((leftDay + 1) + "");
					viewHolder.timerIcon
							.setImageResource(R.drawable.timer_delete);
				} else {
					viewHolder.timerIcon.setImageResource(R.drawable.timer_icon);
					viewHolder.processCircle.setVisibility(View.GONE);
				}

			} else {
				viewHolder.timerIcon.setImageResource(R.drawable.timer_icon);
				viewHolder.processCircle.setVisibility(View.GONE);
			}
			// Listeners are reattached on every bind so that a reused view acts on the position
			// its closures capture now.
			animation(viewHolder, position);
			initHandler(viewHolder, position);
		}
		return convertView;
	}

	/**
	 * The delete icon passes the item's id and position to the activity. The timer icon cancels an
	 * existing reminder when the clock time is non-empty, handing over this row's close animation;
	 * otherwise it opens the date picker.
	 */
	private void initHandler(final ViewHolder viewHolder,final int location) {
		Animation trans = null;
		if(GlobalUtil.getLeftDate(viewList.get(location).getShowEndTime())>0){
			trans = AnimationUtils.loadAnimation(activity, R.anim.want_to_right1);
			trans.setFillAfter(true);
		}else{
			trans = AnimationUtils.loadAnimation(activity, R.anim.want_to_right2);
			trans.setFillAfter(true);
		}
		viewHolder.delIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.deleteFavorites(viewList.get(location).getId(), location);
			}
		});
		final Animation animation1 = trans;
		viewHolder.timerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("$$$$$$$$$$$$$$$$$$",location+"");
				if (viewList.get(location).getClockTime() != null
						&& !viewList.get(location).getClockTime()
								.equals("")) {
					activity.cancelSetdate(viewList.get(location).getId(),location,viewHolder,animation1);
				} else {
					activity.showDatePicker(location);
				}
			}

		});
	}
	/**
	 * Clears the reminder time, redraws, then closes the open row with the given animation. It
	 * relies on currentInEditIndex and currentInEdit naming that row.
	 */
	public void cancleTimer(int location,ViewHolder viewHolder,Animation trans){
		viewList.get(location).setClockTime(null);
		notifyDataSetChanged();
		viewHolder.item.bringToFront();
		viewList.get(currentInEditIndex).setInEdit(false);
		currentInEdit.startAnimation(trans);
		ToastUtil.showMessage(activity, "定时器取消成功!", Toast.LENGTH_SHORT);
	}
	/**
	 * Loads a close and an open animation, using the second variants for ended shows; fill-after
	 * keeps a row where the animation stopped. The open row is recorded only when the open
	 * animation ends.
	 */
	private void animation(final ViewHolder viewHolder, final int location) {
		Animation trans = null;
		Animation trans1 = null;
		if(GlobalUtil.getLeftDate(viewList.get(location).getShowEndTime())>0){
			trans = AnimationUtils.loadAnimation(activity, R.anim.want_to_right1);
			trans.setFillAfter(true);
			trans1 = AnimationUtils.loadAnimation(activity,R.anim.want_to_left1);
			trans1.setFillAfter(true);
		}else{
			trans = AnimationUtils.loadAnimation(activity, R.anim.want_to_right2);
			trans.setFillAfter(true);
			trans1 = AnimationUtils.loadAnimation(activity,R.anim.want_to_left2);
			trans1.setFillAfter(true);
		}
		final Animation animation1 = trans;
		final Animation animation2 = trans1;
		animation2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				currentInEdit = viewHolder.item;
				currentInEditIndex = location;
				// Raising the menu above the slid item lets its buttons receive taps.
				viewHolder.menu.bringToFront();
			}
		});
		viewHolder.item.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX(), y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					oldX = x;
					oldY = y;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A leftward move of more than 30 px on a closed row opens it, after first
					// closing any other open row. For example, down at x=200 and up at x=150 is 50
					// px left.
					if (oldX > x && Math.abs(oldX - x) > 30
							&& !viewList.get(location).isInEdit()) {
						if (currentInEdit != null&&viewList.get(currentInEditIndex).isInEdit()) {
							viewList.get(currentInEditIndex).setInEdit(false);
							currentInEdit.bringToFront();
							currentInEdit.startAnimation(animation1);
						}
						viewList.get(location).setInEdit(true);
						viewHolder.item.startAnimation(animation2);
					}
					// A rightward move of more than 30 px on an open row closes it and clears the
					// open-row fields at once.
					if (oldX < x && Math.abs(oldX - x) > 30&&viewList.get(location).isInEdit()) {
						viewList.get(location).setInEdit(false);
						currentInEdit = null;
						currentInEditIndex = -1;
						viewHolder.item.bringToFront();
						viewHolder.item.startAnimation(animation1);
					}
					// A finger lifted after under 2 px of horizontal travel counts as a tap and opens
					// the show details; a cancel (the list took the gesture to scroll) is no tap, and
					// travel from 2 to 30 px does nothing.
					if(action == MotionEvent.ACTION_UP && Math.abs(oldX - x)<2){
						Intent intent = new Intent();
						intent.putExtra("id", viewList.get(location).getId());
						intent.setClass(activity, ShowInfoActivity.class);
						activity.startActivity(intent);
					}
					break;
				}
				// Returning true consumes ACTION_DOWN, so the rest of the gesture, including
				// ACTION_UP, reaches this listener.
				return true;
			}
		});

	}
	/**
	 * Closes the open row, if any, with its own animation, and clears the open-row fields
	 * immediately rather than after the animation.
	 */
	public void reversAnimation(){
		Animation trans = AnimationUtils.loadAnimation(activity,R.anim.want_to_right_im);
		trans.setFillAfter(true);
		if(currentInEdit!=null){
			viewList.get(currentInEditIndex).setInEdit(false);
			currentInEdit.bringToFront();
			currentInEdit.startAnimation(trans);
			currentInEdit = null;
			currentInEditIndex = -1;
		}
	}
	/**
	 * Stores the chosen time on the open row's item, marks its clock as set, and slides the row
	 * closed. The redraw that shows the countdown waits until the close animation ends.
	 */
	public void addCircleView(int position,String clockTime){
		Log.v("artChina", "定时完成");
		viewList.get(currentInEditIndex).setInEdit(false);
		viewList.get(currentInEditIndex).setSetClock(true);
		viewList.get(currentInEditIndex).setClockTime(clockTime);
		currentInEdit.bringToFront();
		Animation 	trans = AnimationUtils.loadAnimation(activity,R.anim.want_to_right1);
		trans.setFillAfter(true);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// currentInEditIndex is read when the animation ends, so it must still point at
				// the item then.
				if(viewList.get(currentInEditIndex).getClockTime()!=null){
					notifyDataSetChanged();
					Log.v("artChina", "定时完成--数据更新");
				}
			}
		});
		currentInEdit.startAnimation(trans);
	}
}
