/*
 * Checks the version check from two places, with BackendServer started before each test. One test
 * sets the installed versionCode to 0 so the server's version counts as newer. It then accepts the
 * offer in Settings and waits for an install Intent whose file has content. The other test first
 * checks that, at the unchanged version, Settings answers with a toast and shows no dialog. It
 * then sets the versionCode to 0 and expects the main screen's own check to raise the notice with
 * the new version in its title.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.weldenia.artchina.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 25: checking for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	/** From Settings: the newer version is offered, "立即更新" downloads the server's file to its end and starts the install. */
	@Test
	public void updateFromSettingsDownloadsAndInstalls() throws Exception {
		// the device holds an older build than the server's 1.0
		Application app = RuntimeEnvironment.getApplication();
		// A versionCode of 0 makes the installed build older than the server's "1.0", so the check
		// offers an update instead of the "latest" toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.scoreBtn).performClick();
		Screens.waitFor("the update notice", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button is "立即更新". Idling the main looper afterwards lets work posted by the
		// click run before the wait begins.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the Intent queued, so the get on the next line still returns it.
		Screens.waitFor("the install", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// This is the MIME type of a package install request, and the file to check comes from the
		// Intent's data Uri path.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
	}

	/** Settings tells that the installed version is the latest; the main screen's own check offers a newer one. */
	@Test
	public void settingsTellsTheLatestAndTheMainScreenOffersANewer() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.scoreBtn).performClick();
		Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// At the current version the answer is only the toast, with no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		Application app = RuntimeEnvironment.getApplication();
		// The same lowering as in the first test, done only after the Settings check so that check
		// saw the unchanged version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Robolectric.buildActivity(ArtChinaActivity.class).setup();
		Screens.waitFor("the update notice", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
