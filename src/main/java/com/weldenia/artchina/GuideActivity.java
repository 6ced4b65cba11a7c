package com.weldenia.artchina;

import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;

/**
 * First-launch guide: hosts the GuideViewPager of activity_guide, which casts its context to
 * this activity and itself moves on to LoadingActivity from the last page.
 */
public class GuideActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}
}
