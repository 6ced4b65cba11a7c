/*
 * Draws a circular progress ring: a full black circle, a red arc swept clockwise from the top in
 * proportion to a fraction, and a text label near the centre. drawCircle sets the fraction and
 * label and redraws, while clear blanks the view to white.
 */
package com.weldenia.artchina.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weldenia.artchina.utils.GlobalUtil;

public class ProcessCircleView extends View {
	/**
	 * Fraction of the ring to fill. onDraw draws the ring only while this is above zero, and clear
	 * sets it to -1 so the view is painted white.
	 */
	private float process = 0;
	/**
	 * Defaults are in pixels. The attribute constructor takes them as dp and turns them into
	 * pixels with dip2px.
	 */
	private int r = 45;
	private int cx = 55;
	private int cy = 55;
	private String leftDay = "";

	Paint mPaint;

	public ProcessCircleView(Context context) {
		super(context);
		setWillNotDraw(false);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
	}

	public ProcessCircleView(Context context, AttributeSet attr) {
		super(context, attr);

		this.r = GlobalUtil.dip2px(context, r);
		this.cx = GlobalUtil.dip2px(context, cx);
		this.cy = GlobalUtil.dip2px(context, cy);
		setWillNotDraw(false);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
	}

	public void setProcess(int i) {
		process = i;
	}

	/**
	 * Stores the fraction and label and invalidates. setProcess, by contrast, stores the fraction
	 * without asking for a redraw.
	 */
	public void drawCircle(float percent, String leftDay) {
		this.process = percent;
		this.leftDay = leftDay;
		this.invalidate();
	}

	public void clear() {
		this.process = -1;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (process > 0) {
			canvas.drawColor(Color.TRANSPARENT);
			mPaint.setColor(Color.BLACK); // 设置画笔颜色
			mPaint.setStrokeWidth(15); // 线宽
			mPaint.setStyle(Paint.Style.STROKE);

			RectF oval = new RectF(); // RectF对象
			oval.left = cx - r; // 左边
			oval.top = cy - r; // 上边
			oval.right = cx + r; // 右边
			oval.bottom = cy + r; // 下边

			canvas.drawCircle(cx, cy, r, mPaint); // 绘制圆圈
			mPaint.setColor(Color.RED); // 设置画笔颜色
			// The sweep starts at -90 degrees, the top, and runs clockwise. Example: 0.25 gives a
			// 90 degree arc that ends at the right side.
			canvas.drawArc(oval, -90, 360 * process, false, mPaint); // 绘制进度圆弧
			mPaint.setColor(Color.BLACK); // 设置画笔颜色
			mPaint.setStrokeWidth(5); // 线宽
			mPaint.setTextSize(40);
			canvas.drawText(leftDay, cx - 10, cy + 10, mPaint);
		} else {
			canvas.drawColor(Color.WHITE);
		}

	}
}
