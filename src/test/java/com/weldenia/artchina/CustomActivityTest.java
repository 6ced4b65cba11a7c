package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: a pushed notification's text page. */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

	/** Opened with the extras that the push service puts on its notification, it shows their title and content. */
	@Test
	public void showsThePushedTitleAndContent() {
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
				.putExtra("notification_title", "新展开幕").putExtra("notification_content", "光与色今日开幕");
		CustomActivity page = Robolectric.buildActivity(CustomActivity.class, pushed).setup().get();
		assertEquals("新展开幕", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("光与色今日开幕", ((TextView) page.findViewById(R.id.content)).getText().toString());
	}
}
