/*
 * Opens artist 1's detail, taps its first work to reach the works pager, and checks the n/N
 * counter and the caption on both of its two works. It then saves the picture on screen through
 * the download button and its menu. Robolectric has no MediaStore, so the saved bytes are caught
 * by an output stream registered on the content resolver for the row the insert returns. The test
 * waits until every page of the pager has a picture, and then for the app's background work,
 * before it taps download.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;
import com.weldenia.artchina.widget.photoview.PhotoImageFrame;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the artist's works, from the first work on the artist detail: swipe with n/N and the caption, save one. */
@RunWith(RobolectricTestRunner.class)
public class ArtistInfoImageActivtyTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void swipeToTheSecondWorkAndSaveIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistInfoActivity.class).putExtra("artId", "1");
		ArtistInfoActivity artist = Robolectric.buildActivity(ArtistInfoActivity.class, intent).setup().get();
		RealAsyncImageView firstWork = artist.findViewById(R.id.firstImage);
		// The wait covers both the work's URL and the artist's name, so the detail has loaded
		// before the image is tapped.
		Screens.waitFor("the first work", () -> firstWork.getUrl() != null
				&& "林远".equals(((TextView) artist.findViewById(R.id.name)).getText().toString()));
		artist.findViewById(R.id.imageLayout).performClick();
		// the works page opens when the detail's 400 ms animation ends
		Screens.waitFor("the works page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ArtistInfoImageActivty works = Screens.next(ArtistInfoImageActivty.class);
		TextView counter = works.findViewById(R.id.now_pic);
		TextView caption = works.findViewById(R.id.info_works);
		// The pager starts on the first of the two works, whose caption is 河岸.
		assertEquals("1/2", counter.getText().toString());
		assertEquals("河岸", caption.getText().toString());

		ViewPager pager = works.findViewById(R.id.ArtistInfoImageviewPager);
		pager.beginFakeDrag();
		// A drag to the left by 60% of the pager's width is past half a page, so on release the
		// pager settles on the next work.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// The counter changes to 2/2, and the caption must follow it to the second work's title.
		Screens.waitFor("the second work", () -> "2/2".equals(counter.getText().toString()));
		assertEquals("午后", caption.getText().toString());
		// Every child page, not only the one shown, must have its drawable before the save is
		// tried.
		Screens.waitFor("the works' pictures", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((PhotoImageFrame) pager.getChildAt(i).findViewById(R.id.artistworks_image)).photoView.getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		// the page keeps the picture it shows on disk, where the save reads it
		Screens.waitForApp();

		// Robolectric has no MediaStore: the saved picture's bytes go to the row the insert returns
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		shadowOf(works.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		// The download button opens a menu, and its save item starts the save.
		works.findViewById(R.id.downloadBtn).performClick();
		shadowOf(works).clickMenuItem(R.id.save);
		Screens.waitFor("the save", () -> "成功下载到相册中".equals(ShadowToast.getTextOfLatestToast()));
		// A non-empty stream shows that the picture's bytes were written to the inserted row.
		assertTrue(saved.size() > 0);
	}
}
