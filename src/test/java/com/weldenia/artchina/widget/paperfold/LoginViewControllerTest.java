/*
 * Checks LoginViewController on a group holding two title and content pairs, found by id. A tap on
 * a title opens its content and closes the other one. A second tap on an open title closes it.
 * Each change is reported to EndCallback in order.
 */
package com.weldenia.artchina.widget.paperfold;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.weldenia.artchina.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginViewControllerTest {

	@Test
	public void titleTapOpensItsContentAndClosesTheOther() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout group = new LinearLayout(activity);
		// Plain views carry the ids the controller looks up, and content2 starts GONE so only
		// content1 is open.
		int[] ids = { R.id.title1, R.id.content1, R.id.title2, R.id.content2 };
		for (int id : ids) {
			View v = new View(activity);
			v.setId(id);
			group.addView(v);
		}
		group.findViewById(R.id.content2).setVisibility(View.GONE);

		final List<String> events = new ArrayList<String>();
		new LoginViewController(activity, group, new LoginViewController.EndCallback() {
			@Override
			public void onOpened(View openedView) {
				events.add("opened " + (openedView.getId() == R.id.content1 ? 1 : 2));
			}

			@Override
			public void onClosed(View closedView) {
				events.add("closed " + (closedView.getId() == R.id.content1 ? 1 : 2));
			}
		});

		// Tapping title2 closes content1 first and then opens content2, in that callback order.
		group.findViewById(R.id.title2).performClick();
		assertEquals(View.GONE, group.findViewById(R.id.content1).getVisibility());
		assertEquals(View.VISIBLE, group.findViewById(R.id.content2).getVisibility());
		// A second tap on the open title closes its own content.
		group.findViewById(R.id.title2).performClick();
		assertEquals(View.GONE, group.findViewById(R.id.content2).getVisibility());
		// The full order: content1 closed, content2 opened, then content2 closed.
		assertEquals(Arrays.asList("closed 1", "opened 2", "closed 2"), events);
	}
}
