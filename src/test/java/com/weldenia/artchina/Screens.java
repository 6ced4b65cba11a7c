package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.weldenia.artchina.db.CacheService;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: waiting for the app's replies, following the screens it starts, logging in as a user does, a finger's swipe and pull. */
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

	/**
	 * For a screen test class of several tests (each class runs in a JVM of its own): each test begins with an empty
	 * reply cache, as on a fresh install, and ends only when the app has finished the work that its screens started
	 * ({@link #waitForApp()}), so that no reply of one test runs in the next.
	 */
	public static TestRule freshRun() {
		return (test, description) -> new Statement() {
			@Override
			public void evaluate() throws Throwable {
				CacheService.getInstants(RuntimeEnvironment.getApplication()).deleteCache();
				test.evaluate();
				waitForApp();
			}
		};
	}

	/**
	 * Waits until no other thread runs the app's code or holds a task, and the main looper has run what they posted:
	 * twice in a row, as a thread that has just been handed a task shows no frame of it yet (about 15 s at most).
	 */
	public static void waitForApp() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		Set<Thread> known = Thread.getAllStackTraces().keySet();
		for (int i = 0, quiet = 0; quiet < 2; i++) {
			assertTrue("waited in vain for the app's background work", i < 300);
			Thread.sleep(50);
			Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
			boolean posted = !main.isIdle();
			main.idle();
			boolean working = threads.entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread() && working(t.getValue()));
			quiet = posted || working || !known.containsAll(threads.keySet()) ? 0 : quiet + 1;
			known = threads.keySet();
		}
	}

	/** A thread that runs the app's code (its AsyncTasks included), or a pool's thread between taking a task and finishing it. */
	private static boolean working(StackTraceElement[] frames) {
		boolean pooled = false, waiting = false;
		for (StackTraceElement frame : frames) {
			String type = frame.getClassName();
			if (type.startsWith("com.weldenia.") || type.startsWith("com.vellarex.") || type.startsWith("android.os.AsyncTask")) {
				return true;
			}
			if (type.equals("java.util.concurrent.ThreadPoolExecutor")) {
				pooled |= frame.getMethodName().equals("runWorker");
				waiting |= frame.getMethodName().equals("getTask");
			}
		}
		return pooled && !waiting;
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

	/** Makes one request as the app's screens make it (the callback given) and waits for its first successful reply. */
	public static JSONObject request(String what, Consumer<NetCallBackInterface> call) throws InterruptedException {
		JSONObject[] reply = new JSONObject[1];
		call.accept(new NetCallBackInterface() {
			public void onSuccess(JSONObject json) {
				reply[0] = json;
			}

			public void onError(JSONObject json) {
			}
		});
		waitFor(what, () -> reply[0] != null);
		return reply[0];
	}

	/** A finger down at fromX and up at toX on a list row a tenth of a second later (the same x is a tap). */
	public static void swipe(View row, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 20, 0));
	}

	/** A finger down on a list row, then straight up the list by 100 px: the list scrolls and takes the gesture from the row. */
	public static void scroll(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y - 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A finger's pull on the list: down from its top, or up from its end. It drifts a little sideways, so the
	 * row under it takes no tap.
	 */
	public static void pull(PullToRefreshListView list, boolean down) throws InterruptedException {
		ListView lv = list.getRefreshableView();
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		settle(200);
		if (down) {
			lv.scrollListBy(-lv.getHeight()); // up to the list's own top row
			settle(200);
		}
		float from = list.getHeight() * (down ? 0.1f : 0.9f), to = list.getHeight() * (down ? 0.9f : 0.1f);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i, from + (to - from) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 110, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void type(Activity screen, int mailField, int passwordField, String mail, String password) {
		((EditText) screen.findViewById(mailField)).setText(mail);
		EditText passwordText = (EditText) screen.findViewById(passwordField);
		passwordText.setText(password);
		passwordText.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}
