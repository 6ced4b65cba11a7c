/*
 * Activity that shows an artist's personal exhibition by inflating activity_artistinfo, with no
 * further logic.
 */
package com.weldenia.artchina;

import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;

/**
 * 艺术家个人展览
 */
public class ArtistInfoShowActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artistinfo);
	}
}
