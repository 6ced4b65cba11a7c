/*
 * Drives the login-and-register screen under Robolectric against a BackendServer started before
 * each test. Results are read from the "ARTCHINA" shared preferences, from GlobalUtil's login
 * state and from the latest toast. The e-mail tests fill a form's fields and fire the keyboard's
 * done action. The third-party tests set a fake account on Weibo or Douban, tap the matching
 * button and wait for the screen to finish. tearDown clears both accounts after every test, so the
 * cancel test runs with none set.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vellarex.share.demo.channel.douban.Douban;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.vellarex.share.demo.util.AccessTokenKeeper;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.utils.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 and 22: register and log in with e-mail, or through Weibo or Douban. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegistActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@After
	public void tearDown() {
		// The accounts are static state set through static calls, so they must be cleared here or
		// they would reach later tests; cancelledSignInStaysLoggedOut taps Douban with no account
		// and expects a cancel.
		Weibo.setAccount(null);
		Douban.setAccount(null);
	}

	/** Job 21: a new user registers, logs out in Settings, and logs in again with the same e-mail and password. */
	@Test
	public void registerThenLogIn() throws Exception {
		Screens.register("i11-login@test.example");
		// The id from registration is kept so the later login can be checked to restore this same
		// user, not create a new one.
		String id = GlobalUtil.getUserId(RuntimeEnvironment.getApplication());
		// Logging out goes through the Settings button, the same path a user takes.
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.logoutBtn).performClick();
		assertFalse(GlobalUtil.isLogin(RuntimeEnvironment.getApplication()));

		Screens.logIn("i11-login@test.example", "123456");
		assertTrue(GlobalUtil.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals(id, GlobalUtil.getUserId(RuntimeEnvironment.getApplication()));
		assertEquals("i11-login@test.example", prefs().getString("USEREMAIL", ""));
		assertFalse("the password is not kept on the device", prefs().contains("PASSWORD"));
	}

	/** The register form refuses an empty or malformed e-mail and a short password; the server refuses a wrong password. */
	@Test
	public void badInputIsRefused() throws Exception {
		LoginAndRegistActivity screen = Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		// Each call resets toasts and then takes the first toast that appears, so the four checks
		// can run in turn on one screen. The first three use the register form; the last uses the
		// login form with a known account and a wrong password.
		assertEquals("邮箱不能为空", type(screen, R.id.registEmailEditText, R.id.registPasswordEditText, "", "123456"));
		assertEquals("邮箱格式不对", type(screen, R.id.registEmailEditText, R.id.registPasswordEditText, "i11@bad", "123456"));
		assertEquals("密码最少6位", type(screen, R.id.registEmailEditText, R.id.registPasswordEditText, "i11-short@test.example", "12345"));
		assertEquals("密码错误", type(screen, R.id.loginEmailEditText, R.id.loginPasswordEditText, "demo@example.com", "654321"));
		// A refused form must neither close the screen nor store a login.
		assertFalse(screen.isFinishing());
		assertFalse(GlobalUtil.isLogin(screen));
	}

	/** Job 22: signing in through Weibo, then through Douban, ends in a stored third-party login. */
	@Test
	public void logInThroughWeiboOrDouban() throws Exception {
		Weibo.setAccount(new Weibo.Account("i11-wb-token", 7101101L, "微博艺友", "看展", "http://example.com/wb.png"));
		LoginAndRegistActivity screen = Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		screen.findViewById(R.id.weibo).performClick();
		Screens.waitFor("the Weibo login", screen::isFinishing);
		assertEquals("微博艺友", prefs().getString("USERNAME", ""));
		// LOGINTYPE is stored as a string, and "2" is what the Weibo path leaves.
		assertEquals("2", prefs().getString("LOGINTYPE", ""));
		// The token set on the fake account must come back from AccessTokenKeeper under key 1.
		assertEquals("i11-wb-token", AccessTokenKeeper.readAccessToken(screen, 1).getToken());

		Douban.setAccount(new Douban.Account("i11-db-token", "i11-db-7", "豆瓣艺友", "看展", "http://example.com/db.png"));
		// A new screen instance is built because the first one finished after the Weibo login.
		LoginAndRegistActivity again = Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		again.findViewById(R.id.douban).performClick();
		Screens.waitFor("the Douban login", again::isFinishing);
		assertEquals("豆瓣艺友", prefs().getString("USERNAME", ""));
		assertTrue(GlobalUtil.isLogin(again));
	}

	/** A cancelled sign-in leaves the user logged out on the login screen. */
	@Test
	public void cancelledSignInStaysLoggedOut() throws Exception {
		LoginAndRegistActivity screen = Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		// No Douban account is set here, and the test expects this to end as a cancelled sign-in.
		screen.findViewById(R.id.douban).performClick();
		Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(GlobalUtil.isLogin(screen));
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the tests read the app's stored login fields from this file.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ARTCHINA", 0);
	}

	/** Types into a form and sends it; gives the toast that answers. */
	private static String type(LoginAndRegistActivity screen, int mailField, int passwordField, String mail,
			String password) throws InterruptedException {
		// Resetting first keeps an earlier toast from being taken as this submission's answer,
		// because the wait below ends on any toast.
		ShadowToast.reset();
		((EditText) screen.findViewById(mailField)).setText(mail);
		EditText passwordText = (EditText) screen.findViewById(passwordField);
		passwordText.setText(password);
		// The done action on the password field submits the form, so no button is tapped.
		passwordText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
