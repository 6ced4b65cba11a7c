package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: waiting for the app's replies, following the screens it starts, logging in as a user does. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper and lets background requests answer until {@code done} holds (about 15 s at most). */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("waited in vain for " + what, done.getAsBoolean());
	}

	/** Lets the app run for about {@code millis} of app time, its background requests included. */
	public static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The screen that the app started last, of the given type, built from the app's own Intent. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in from the login screen's own fields, then waits for the screen to close on the stored login. */
	public static void logIn(LoginAndRegistActivity screen, String mail, String password) throws InterruptedException {
		type(screen, R.id.loginEmailEditText, R.id.loginPasswordEditText, mail, password);
		waitFor("the login", screen::isFinishing);
	}

	/** Opens the login screen as a user would reach it and logs in there. */
	public static void logIn(String mail, String password) throws InterruptedException {
		logIn(Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get(), mail, password);
	}

	/** Registers a new user (password 123456) through the login screen's register form; that user is then logged in (the form registers only while logged out). */
	public static void register(String mail) throws InterruptedException {
		LoginAndRegistActivity screen = Robolectric.buildActivity(LoginAndRegistActivity.class).setup().get();
		type(screen, R.id.registEmailEditText, R.id.registPasswordEditText, mail, "123456");
		waitFor("the registration", screen::isFinishing);
	}

	private static void type(Activity screen, int mailField, int passwordField, String mail, String password) {
		((EditText) screen.findViewById(mailField)).setText(mail);
		EditText passwordText = (EditText) screen.findViewById(passwordField);
		passwordText.setText(password);
		passwordText.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}
