package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.utils.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Job 24: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@After
	public void tearDown() {
		ShadowChoreographer.setPaused(false);
	}

	/** A logged-out user picks 艺术上海; it stays through the next visit to Settings and the gallery tab opens on it. */
	@Test
	public void aChosenDefaultCityReachesTheGalleryTab() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.defaultCityContent).performClick();
		Screens.waitFor("the city dialog", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView cities = dialog.getListView();
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("艺术上海", ((TextView) again.findViewById(R.id.defaultCityName)).getText().toString());

		ShadowChoreographer.setPaused(true);
		ArtChinaActivity main = Robolectric.buildActivity(ArtChinaActivity.class).setup().get();
		main.findViewById(R.id.tabArtRoom).performClick();
		Screens.waitFor("the gallery tab", () -> galleryTab(main) != null);
		View tab = galleryTab(main).getView();
		assertEquals("艺术上海", ((TextView) tab.findViewById(R.id.cityName)).getText().toString());
		Screens.waitFor("Shanghai's gallery", () -> shows(tab, "江畔当代艺术馆"));
		assertFalse(shows(tab, "青石艺术中心"));
	}

	/** The logout button of a logged-in user ends the login. */
	@Test
	public void logoutEndsTheLogin() throws Exception {
		Screens.logIn("demo@example.com", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logoutBtn).getVisibility());
		settings.findViewById(R.id.logoutBtn).performClick();
		assertFalse(GlobalUtil.isLogin(settings));
		assertEquals(View.GONE, settings.findViewById(R.id.logoutBtn).getVisibility());
	}

	private static Fragment galleryTab(ArtChinaActivity main) {
		Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("MainTabFragment");
		return tabs.getChildFragmentManager().findFragmentByTag("ArtRoomMainFragment");
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
