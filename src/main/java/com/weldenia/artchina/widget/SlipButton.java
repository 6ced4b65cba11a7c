/*
 * Draws an on/off slider: a background bitmap with a knob bitmap at a horizontal offset, location,
 * which touches move and setOn sets. While a finger is down, the knob follows it; otherwise onDraw
 * snaps location before drawing. The change listener is called from onDraw, so it fires on every
 * redraw that leaves the knob at 0, reporting false, or at backWidth-slidWidth, reporting true.
 */
package com.weldenia.artchina.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldenia.artchina.R;

/** 自定义组件 **/
public class SlipButton extends View {
	/** 是否处于滑动状态 **/
	private boolean isSliding = false;
	/** 当前状态 **/
	private boolean isOn = false;
	/** 滑动按钮的位置 **/
	private float location = 0;
	/** 开关背景图 **/
	private Bitmap bitmapDrawUnderSlid;
	/** 滑动按钮图片 **/
	private Bitmap bitmapDrawSlid;
	/** 画笔 **/
	private Paint paint;
	/** 开关的宽度 **/
	private int backWidth;
	/**
	 * Knob width; backWidth-slidWidth is the knob's right-most offset, so 100 and 40 give 60.
	 */
	private int slidWidth;
	OnSwitchChangeListener onSwitchChangeListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 初始化 **/
	public void init() {
		// 初始化开关的资源
		bitmapDrawUnderSlid = BitmapFactory.decodeResource(getResources(),R.drawable.slid_button_background);
		bitmapDrawSlid = BitmapFactory.decodeResource(getResources(),R.drawable.slid_button);
		// Widths come from the decoded bitmaps, so the drawing and the touch bounds follow the
		// image sizes in pixels.
		backWidth = bitmapDrawUnderSlid.getWidth();
		slidWidth = bitmapDrawSlid.getWidth();
		paint = new Paint();
		location = 0;
		isOn = false;
	}

	/** 设置开关 **/
	public void setOn(boolean flag) {
		if (flag == false) {
			location = 0;
		} else {
			// isSliding is not set here, so the next onDraw snaps this offset as it would after a
			// release.
			location = backWidth-slidWidth;
		}
		invalidate();
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
		this.onSwitchChangeListener = onSwitchChangeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 不在滑动状态
		if (!isSliding) {
			// 如果滑动位置超过开关宽度的四分之一，移到开关宽度一半处
			if (location > (backWidth / 4)) {
				// With a 100 px background, a location of 30 exceeds 25 and becomes 50, while 20
				// becomes 0.
				location = backWidth / 2;
			} else
				location = 0;
		}
		// 画开关
		canvas.drawBitmap(bitmapDrawUnderSlid, 0, 0, paint);
		// 画滑动按钮
		canvas.drawBitmap(bitmapDrawSlid, location, 0, paint);
		if (location == (backWidth-slidWidth)) {
			if (onSwitchChangeListener!=null) {
				onSwitchChangeListener.OnSwichChange(true);
			}
		}else if(location==0){
			if (onSwitchChangeListener!=null) {
				onSwitchChangeListener.OnSwichChange(false);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// On touch-down and on every move the touch x is centred on the knob and clamped to
			// [0, backWidth-slidWidth]; with a 40 px knob, a touch at 30 gives 10.
			location = event.getX();
			isSliding=true;
			if (location > backWidth-slidWidth) {
				location = backWidth-slidWidth;
				isOn = false;
			} else if (location < (slidWidth/2)) {
				location = 0;
				isOn = true;
			} else
				location = location-(slidWidth/2);
			break;
		case MotionEvent.ACTION_UP:
			location = event.getX();
			isSliding = false;
			if (location > backWidth-slidWidth) {
				location = backWidth-slidWidth;
				isOn = false;
			} else if (location < (slidWidth/2)) {
				location = 0;
				isOn = true;
			} else
				location = location-(slidWidth/2);
			break;
		}
		invalidate();
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}

	public interface OnSwitchChangeListener {
		public void OnSwichChange(boolean isStateOn);
	}
}
