package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.widget.GuideViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start, from the launcher to the main screen, and the second run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	/** The files that the server sends for seed.json's launchImages. */
	private static final String[] LAUNCH = { "stubs/server/images/lanuchimages/1.png", "stubs/server/images/lanuchimages/2.png" };

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		// a new process takes the splash folder from this run's storage; the JVM keeps the first test's
		Constants.loadingImagePath = Environment.getExternalStorageDirectory() + File.separator + "aic" + File.separator + "load_mrun_images";
	}

	@Test
	public void firstRunGuideSplashMainScreenThenTheNextSplashShowsTheLaunchImages() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Screens.settle(600);
		GuideActivity guide = Screens.next(GuideActivity.class);
		GuideViewPager pager = (GuideViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(4, false);
		Screens.settle(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.viewpager_img);
			if (image.hasOnClickListeners()) {
				image.performClick(); // only the last page's image leads on
			}
		}
		LoadingActivity splash = Screens.next(LoadingActivity.class);
		assertEquals(5, images(splash).size());
		Screens.waitFor("the launch images in the splash folder", () -> launchImagesIn(new File(Constants.loadingImagePath)) == LAUNCH.length);

		((ViewGroup) splash.findViewById(R.id.imageContainer)).getChildAt(0).performClick();
		ArtChinaActivity main = Screens.next(ArtChinaActivity.class);
		assertTrue(main.findViewById(R.id.tabRecommendShow).isSelected());
		for (int tab : new int[] { R.id.tabArtRoom, R.id.tabArtist, R.id.tabPersonalPage }) {
			assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
		}
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.menuContainer);
		Screens.waitFor("the side menu's categories", () -> menu.getChildCount() == 5);
		assertEquals("绘画", ((TextView) menu.getChildAt(2).findViewById(R.id.menuText)).getText().toString());

		// the second run skips the guide, and its splash shows the images preloaded by the first
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Screens.settle(600);
		Set<Integer> shown = new HashSet<Integer>();
		for (Bitmap b : images(Screens.next(LoadingActivity.class))) {
			shown.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
		}
		for (String launch : LAUNCH) {
			Bitmap b = BitmapFactory.decodeFile(launch);
			assertTrue("the splash shows " + launch, shown.contains(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
		}
	}

	/** The guide leads on by itself a second after its last image shows, not while the fourth shows beside it. */
	@Test
	public void theGuideLeadsOnByItselfOnlyFromItsLastImage() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		GuideViewPager pager = (GuideViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(3, false);
		Screens.settle(3000);
		assertFalse(guide.isFinishing());

		pager.setCurrentItem(4, false);
		Screens.waitFor("the splash", guide::isFinishing);
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(guide.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** A splash folder that holds no picture (the bundled ones could not be written) still leads on to the main screen. */
	@Test
	public void aSplashFolderWithoutPicturesLeadsOnToTheMainScreen() throws Exception {
		File dir = new File(Constants.loadingImagePath);
		dir.mkdirs();
		new File(dir, ".nomedia").createNewFile();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the splash leads on", next);
		assertEquals(ArtChinaActivity.class.getName(), next.getComponent().getClassName());
		Screens.waitForApp();
	}

	private static List<Bitmap> images(LoadingActivity splash) {
		ViewGroup container = (ViewGroup) splash.findViewById(R.id.imageContainer);
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof ImageView) {
				list.add(((BitmapDrawable) ((ImageView) container.getChildAt(i)).getDrawable()).getBitmap());
			}
		}
		return list;
	}

	/** How many of the server's launch images the folder holds, by content. */
	private static int launchImagesIn(File dir) {
		int n = 0;
		try {
			for (String launch : LAUNCH) {
				byte[] bytes = Files.readAllBytes(new File(launch).toPath());
				for (File f : dir.listFiles()) {
					if (Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) {
						n++;
						break;
					}
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return n;
	}
}
