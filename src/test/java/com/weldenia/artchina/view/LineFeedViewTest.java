/*
 * Checks that LineFeedView splits its children into rows by width when getList is called, with no
 * measure or layout pass. It also checks that the children are invisible afterwards.
 */
package com.weldenia.artchina.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineFeedViewTest {

	@Test
	public void rowsAreWorkedOutBeforeAnyLayoutAndChildrenStartHidden() {
		Context context = RuntimeEnvironment.getApplication();
		LineFeedView view = new LineFeedView(context, null);
		// Each child is two fifths of the screen width, so two fit in a row and a third does not:
		// five children give rows of 2, 2 and 1.
		int childWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 5;
		for (int i = 0; i < 5; i++) {
			view.addView(new View(context), new ViewGroup.LayoutParams(childWidth, 20));
		}
		List<List<View>> rows = view.getList();
		view.removeList();

		assertEquals(3, rows.size());
		assertEquals(2, rows.get(0).size());
		assertEquals(2, rows.get(1).size());
		assertEquals(view.getChildAt(4), rows.get(2).get(0));
		// The first child is INVISIBLE, checked after getList has run.
		assertEquals(View.INVISIBLE, view.getChildAt(0).getVisibility());
	}
}
