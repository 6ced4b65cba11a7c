/*
 * Drives the image album opened from an exhibition's detail page against the local backend. The
 * detail pager is moved to its second image and clicked, and the album the app then starts is
 * built from the app's own Intent. The test then checks the album's counter and title, saves
 * through the menu, and waits for the pager to be given back.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.widget.ShowInfoViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The exhibition's album opened from a detail image (job 10). */
@RunWith(RobolectricTestRunner.class)
public class PicAlbumActivityTest {

	@Before
	public void setUp() throws Exception {
		// Every screen below waits for replies from this backend, so it has to be up first.
		BackendServer.start();
	}

	@Test
	public void albumOpenedAtTheSecondImageCountsFromIt() throws Exception {
		ShowInfoActivity detail = ShowInfoActivityTest.open("1").get();
		ShowInfoViewPager images = (ShowInfoViewPager) detail.findViewById(R.id.viewPager);
		// The index is zero-based, so item 1 is the second image and the counter reads 2/3 for
		// three images.
		images.setCurrentItem(1);
		images.performClick();
		PicAlbumActivity album = Screens.next(PicAlbumActivity.class);
		TextView counter = (TextView) album.findViewById(R.id.now_pic);
		Screens.waitFor("the album", () -> counter.getText().length() > 0);
		assertEquals("2/3", counter.getText().toString());
		assertEquals("展厅二", ((TextView) album.findViewById(R.id.title)).getText().toString());

		// Lets the album's requests run for about two seconds before the save is asked for.
		Screens.settle(2000);
		shadowOf(album).clickMenuItem(R.id.save);
		Screens.waitFor("the saved image", () -> "成功下载到相册中".equals(ShadowToast.getTextOfLatestToast()));
		// the pager is given back once the save is done
		View pager = album.findViewById(R.id.viewPager);
		Screens.waitFor("the pager back", () -> pager.isClickable() && pager.isFocusable());
	}
}
