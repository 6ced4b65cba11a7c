/*
 * A LinearLayout that inflates its content from a layout resource, sets the text of a child
 * TextView on request, and spins a child image one full turn over one second whenever its
 * end-of-animation callback fires.
 */
package com.weldenia.artchina.widget.curlpage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.artchina.R;

public class CurlView extends LinearLayout implements PageAnimationLayout.AnimationEndCallback {

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The cast means this view must be built with an Activity context; any other Context
		// throws ClassCastException here.
		addView(((Activity)context).getLayoutInflater().inflate(R.layout.curl_view, null));
	}

	public void setText(String text){
		TextView tv = (TextView)this.findViewById(R.id.leftDays);
		tv.setText(text);
	}
	@Override
	public void callback() {
		final ImageView view = (ImageView)this.findViewById(R.id.showClock);
		AnimationSet aset = new AnimationSet(true);
		// Both pivots are 0.5 relative to the view itself, so the image turns about its centre.
		RotateAnimation rAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF , 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		rAnimation.setDuration(1000);
		aset.addAnimation(rAnimation);
		view.startAnimation(aset);
	}
}
