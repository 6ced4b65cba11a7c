/*
 * Content frame that intercepts touches while the hosting ArtChinaActivity reports isOpen, and
 * passes them to showMenu(null). getContext() must be an ArtChinaActivity, or each cast throws
 * ClassCastException.
 */
package com.weldenia.artchina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.weldenia.artchina.ArtChinaActivity;

public class MainContainerFrame extends FrameLayout implements View.OnTouchListener {

	public MainContainerFrame(Context context) {
		super(context);
	}

	public MainContainerFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return ((ArtChinaActivity) getContext()).isOpen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (((ArtChinaActivity) getContext()).isOpen) {
			((ArtChinaActivity) getContext()).showMenu(null);
		}
		// Returning false leaves the event unconsumed, whether or not showMenu was called.
		return false;
	}
}
