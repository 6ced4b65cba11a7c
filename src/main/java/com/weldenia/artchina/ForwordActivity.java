/*
 * Only inflates the activity_forward layout; no views are looked up or given listeners here.
 */
package com.weldenia.artchina;

import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;

/**
 * 活动分享
 * 
 */
public class ForwordActivity extends GlobalActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward);
	}
}
