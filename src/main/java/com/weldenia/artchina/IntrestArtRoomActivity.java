/*
 * Only inflates the activity_intrestartroom layout; no views are looked up or given listeners
 * here.
 */
package com.weldenia.artchina;

import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;

public class IntrestArtRoomActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intrestartroom);
	}

}
