package com.weldenia.artchina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的布局：子View从左到右排列，一行放不下时换到下一行
 */
public class LineFeedView extends ViewGroup {

	/** The rows last handed out by getList(). */
	private List<List<View>> list;

	public LineFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children start invisible; the search page shows them itself, row by row.
	 */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		child.setVisibility(View.INVISIBLE);
		super.addView(child, index, params);
	}

	/**
	 * The children by row ([row][column]). Works before any layout pass: the children are
	 * measured here against the view's width (or its parent's, or the screen's).
	 */
	public List<List<View>> getList() {
		int width = getWidth();
		if (width == 0 && getParent() instanceof View) {
			width = ((View) getParent()).getWidth();
		}
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		list = makeRows(width - getPaddingLeft() - getPaddingRight());
		return list;
	}

	/**
	 * Drops the rows; a list already handed out stays as it is.
	 */
	public void removeList() {
		list = null;
	}

	/** Groups the measured children into rows no wider than width. */
	private List<List<View>> makeRows(int width) {
		List<List<View>> rows = new ArrayList<List<View>>();
		List<View> row = null;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			if (row == null || (x + childWidth > width && !row.isEmpty())) {
				row = new ArrayList<View>();
				rows.add(row);
				x = 0;
			}
			row.add(child);
			x += childWidth;
		}
		return rows;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = getPaddingTop() + getPaddingBottom();
		for (List<View> row : makeRows(width - getPaddingLeft() - getPaddingRight())) {
			height += rowHeight(row);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = getPaddingTop();
		for (List<View> row : makeRows(r - l - getPaddingLeft() - getPaddingRight())) {
			int x = getPaddingLeft();
			for (View child : row) {
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
			y += rowHeight(row);
		}
	}

	private int rowHeight(List<View> row) {
		int height = 0;
		for (View child : row) {
			height = Math.max(height, child.getMeasuredHeight());
		}
		return height;
	}
}
