/*
 * Shows the comments layout; the screen has no logic beyond setting that content view.
 */
package com.weldenia.artchina;

import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;

public class ShowCommentsActivity extends GlobalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showcomments);
	}

}
