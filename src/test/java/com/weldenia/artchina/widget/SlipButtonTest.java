/*
 * Checks that each SlipButton keeps its own on state. A second switch created and set off leaves
 * the first one on, and the first reports true on its next draw.
 */
package com.weldenia.artchina.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlipButtonTest {

	@Test
	public void aSwitchKeepsItsStateWhenAnotherIsCreatedOrSetOff() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlipButton first = new SlipButton(activity, null);
		first.setOn(true);
		new SlipButton(activity, null).setOn(false);
		List<Boolean> heard = new ArrayList<Boolean>();
		// The listener is set after both switches changed state, and hears the first switch's
		// state when that switch is drawn.
		first.setOnSwitchChangeListener(heard::add);
		first.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		assertEquals(List.of(true), heard);
	}
}
