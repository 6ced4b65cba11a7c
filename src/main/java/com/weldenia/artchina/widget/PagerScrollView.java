/*
 * Horizontal and vertical distances add up from ACTION_DOWN across every move, so the decision
 * compares the whole path so far, not the last step.
 */
package com.weldenia.artchina.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView without a vertical bar that leaves a mostly horizontal gesture to its children in
 * onInterceptTouchEvent.
 */
public class PagerScrollView extends ScrollView{
	private float xDistance, yDistance, xLast, yLast;
	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setVerticalScrollBarEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// With 30 px horizontal against 12 px vertical travel, this returns false; otherwise
			// ScrollView's own rule decides.
			if (xDistance > yDistance) {
				return false;

			}
		}
		return super.onInterceptTouchEvent(ev);
	}



}
