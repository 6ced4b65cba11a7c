/*
 * Drives the profile editor, reached from SettingActivity, under Robolectric against the backend.
 * A registered user opens it, turns on editing, changes pictures and fields, saves, logs out and
 * logs back in. The preferences written by that login show what the server kept. pickPicture
 * answers the picker and crop intents that the screen starts with fake results, and click taps one
 * row of a dialog's list.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 23: editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	/** From Settings: a new avatar and background are uploaded, the edited fields saved; the next login reads them back from the server. */
	@Test
	public void editAndSaveTheProfile() throws Exception {
		Screens.register("i11-profile@test.example");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.to_person_setting).performClick();
		PersonalSettingActivity screen = Screens.next(PersonalSettingActivity.class);
		// The first tap on edit_button turns editing on; a second tap later saves, after which the
		// test waits for the screen to finish.
		screen.findViewById(R.id.edit_button).performClick();

		// The avatar is cropped at 320 by 320 and the background at 320 by 180, and each waits for
		// its own success toast before the next one starts.
		pickPicture(screen, R.id.head_portrait, 320, 320, "头像修改成功");
		pickPicture(screen, R.id.addBackground, 320, 180, "背景修改成功");

		((EditText) screen.findViewById(R.id.usernameEdit)).setText("小艺");
		screen.findViewById(R.id.genderEdit).performClick();
		AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 1 of the gender dialog gives 女. After the positive button, idling the main looper
		// lets the choice reach the field.
		click(genders.getListView(), 1);
		genders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女", ((TextView) screen.findViewById(R.id.genderEdit)).getText().toString());
		((EditText) screen.findViewById(R.id.emailEdit)).setText("i11-profile2@test.example");
		((EditText) screen.findViewById(R.id.userdescEdit)).setText("爱看展");
		((EditText) screen.findViewById(R.id.passwordEdit)).setText("654321");
		screen.findViewById(R.id.edit_button).performClick();
		Screens.waitFor("the save", screen::isFinishing);

		// The SettingActivity built earlier is still used, so its logout button ends the session.
		settings.findViewById(R.id.logoutBtn).performClick();
		// Logging in with the new e-mail and password shows that the server stored both, and this
		// login fills the preferences read below.
		Screens.logIn("i11-profile2@test.example", "654321");
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ARTCHINA", 0);
		assertEquals("小艺", prefs.getString("USERNAME", ""));
		assertEquals("女", prefs.getString("USERGENDER", ""));
		assertEquals("爱看展", prefs.getString("USERDESC", ""));
		// The stored image URLs must be upload paths on the server, not the local picture.
		assertTrue(prefs.getString("IMAGEURL", "").contains("/images/upload/"));
		assertTrue(prefs.getString("BACKGROUNDIMAGEURL", "").contains("/images/upload/"));
	}

	/** The password is not kept on the device: its field starts empty, and a save with it left empty keeps the password. */
	@Test
	public void aSaveWithAnEmptyPasswordKeepsThePassword() throws Exception {
		Screens.register("i18-keep@test.example");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.to_person_setting).performClick();
		PersonalSettingActivity screen = Screens.next(PersonalSettingActivity.class);
		screen.findViewById(R.id.edit_button).performClick();
		// The password field starts empty because the password is not kept on the device.
		assertEquals("", ((EditText) screen.findViewById(R.id.passwordEdit)).getText().toString());
		((EditText) screen.findViewById(R.id.usernameEdit)).setText("留密码");
		screen.findViewById(R.id.edit_button).performClick();
		Screens.waitFor("the save", screen::isFinishing);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ARTCHINA", 0);
		assertFalse(prefs.contains("PASSWORD"));

		settings.findViewById(R.id.logoutBtn).performClick();
		// 123456 is the password the registration helper uses, as registerThenLogIn also logs in
		// with it, so it must still work after the save.
		Screens.logIn("i18-keep@test.example", "123456");
		assertEquals("留密码", prefs.getString("USERNAME", ""));
	}

	/** Picks a picture "from a file" for the view, answers the crop with a picture of the asked size, waits for the upload. */
	private static void pickPicture(PersonalSettingActivity screen, int view, int width, int height, String done)
			throws InterruptedException {
		screen.findViewById(view).performClick();
		// Row 0 of the picture dialog is the file choice.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The first intent started must be a content pick. The crop intent appears only after the
		// pick's result, which is given a fixed media URI.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// outputY must equal the height passed in: 320 for the avatar, 180 for the background.
		assertEquals(height, crop.getIntExtra("outputY", 0));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		// Toasts are not reset here, so the two picture calls rely on having different success
		// texts.
		Screens.waitFor(done, () -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void click(ListView list, int position) {
		// getView builds a row so that performItemClick gets a real view; the position is passed
		// as the id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
