/*
 * Tests the want-to-go list and its reminders against the backend started before each test. It
 * covers paging with a removal in between, a reminder that falls due as a notification, a scroll
 * that must not open an exhibition, and the lower bound of the date-time picker. Exhibitions are
 * put on the list with the same addFavorites call, kind "0", that the exhibition page sends, as a
 * freshly registered user. Rows are found through rowAt, which turns an adapter index into a
 * ListView child. swipeOpen slides a row until its menu is on top, which gives access to the
 * delete and timer icons. Adapter contents are compared as exhibition ids, newest first.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.weldenia.artchina.adapter.WantGoAdapter;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: my want-to-go list (from the personal page's "toWant", no extras) and its reminders. */
@RunWith(RobolectricTestRunner.class)
public class IntrestShowActivityTest {

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void removingOneKeepsTheOtherRowsAndTheNextPageFollowsOn() throws Exception {
		Screens.register("wantgo-remove-" + System.nanoTime() + "@test.example");
		// Eleven exhibitions, one more than the ten rows of the first page, so id 1 is left for
		// the next page.
		for (int id = 1; id <= 11; id++) {
			wantToGo(String.valueOf(id));
		}
		IntrestShowActivity screen = Robolectric.buildActivity(IntrestShowActivity.class).setup().get();
		WantGoAdapter adapter = adapter(screen);
		Screens.waitFor("the first page", () -> adapter.getCount() == 10);

		// Adapter index 2 is id 9 in newest-first order (11, 10, 9), the id missing from the list
		// checked below.
		View row = swipeOpen(screen, 2);
		row.findViewById(R.id.delIcon).performClick();
		Screens.waitFor("the row to go", () -> adapter.getCount() == 9);
		Screens.settle(1000);
		assertEquals(Arrays.asList("11", "10", "8", "7", "6", "5", "4", "3", "2"), ids(adapter));

		// Pulls the list for its next page, which must add only id 1 after the removal.
		Screens.pull((PullToRefreshListView) screen.findViewById(R.id.listview), false);
		Screens.waitFor("the next page", () -> adapter.getCount() > 9);
		assertEquals(Arrays.asList("11", "10", "8", "7", "6", "5", "4", "3", "2", "1"), ids(adapter));

		// a tap on a row opens its exhibition
		shadowOf(app).clearNextStartedActivities();
		// Earlier launches are cleared first, so the started activity checked below comes from
		// this tap. Selecting position 0 scrolls back to the top, so that rowAt(0) is a child on
		// screen.
		listView(screen).setSelection(0);
		Screens.settle(300);
		View item = rowAt(screen, 0).findViewById(R.id.item);
		// The 100, 100 swipe is taken as a tap and opens the exhibition of the first row, id 11.
		Screens.swipe(item, 100, 100);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("11", opened.getStringExtra("id"));
	}

	@Test
	public void aReminderSetFromTheListFallsDueAsANotificationAndTheListKeepsOneRowEach() throws Exception {
		Screens.register("wantgo-reminder-" + System.nanoTime() + "@test.example");
		wantToGo("2");
		wantToGo("3");
		IntrestShowActivity screen = Robolectric.buildActivity(IntrestShowActivity.class).setup().get();
		WantGoAdapter adapter = adapter(screen);
		Screens.waitFor("the list", () -> adapter.getCount() == 2);

		// Row 0 is the newest, exhibition 3, and its timer icon opens the reminder picker.
		swipeOpen(screen, 0).findViewById(R.id.timerIcon).performClick();
		// The request is peeked, not taken, so that it can be paired with the result handed back
		// later.
		Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
		DateTimerActivity picker = Screens.next(DateTimerActivity.class);
		// The picker is accepted on its default time, which must come back as RESULT_OK with a
		// timingdate extra.
		picker.findViewById(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		// timingdate is sent as yyyy-MM-dd HH:mm with the seconds fixed at 00.
		assertTrue(picked.getStringExtra("timingdate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
		// The picker's earliest time is five minutes ahead on the JVM's clock, which a test can't
		// move on: the reminder comes back as one picked earlier, due a minute ago.
		picked.putExtra("timingdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:00")
				.format(new Date(System.currentTimeMillis() - 60000)));
		// The changed result is handed back to the list screen as if the picker had returned it.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, picked);
		Screens.waitFor("the reminder", () -> "定时器添加成功".equals(ShadowToast.getTextOfLatestToast()));

		// ArtChinaApplication's alarm ticks
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Each scheduled alarm's PendingIntent is sent now, instead of waiting for its trigger
		// time, so the due reminder is found.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			alarm.operation.send();
		}
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, for the one reminder that is due.
		Screens.waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		Intent content = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ShowInfoActivity.class.getName(), content.getComponent().getClassName());
		// The notification opens exhibition 3, the one the reminder was set on.
		assertEquals("3", content.getStringExtra("id"));

		// the list reloads when the reminder has been cancelled on the server
		Screens.waitFor("the list reloaded", () -> adapter.getCount() != 2
				|| (adapter.getItem(0).getClockTime().isEmpty() && adapter.getItem(1).getClockTime().isEmpty()));
		Screens.settle(500);
		// After the reload the list still holds 3 then 2, one row for each exhibition.
		assertEquals(Arrays.asList("3", "2"), ids(adapter));
	}

	@Test
	public void aScrollStartingOnARowOpensNoExhibition() throws Exception {
		Screens.register("wantgo-scroll-" + System.nanoTime() + "@test.example");
		wantToGo("2");
		IntrestShowActivity screen = Robolectric.buildActivity(IntrestShowActivity.class).setup().get();
		Screens.waitFor("the list", () -> adapter(screen).getCount() == 1);
		Screens.settle(100);
		// The scroll starts on the only row, and no exhibition may be opened by it.
		Screens.scroll(listView(screen), rowAt(screen, 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The reminder picker keeps to five minutes ahead and later: an early time set on a later day, then the first day again, or an earlier hour over a small minute on the first day, come back as the first allowed time. */
	@Test
	public void theReminderPickerKeepsToItsFirstAllowedTime() throws Exception {
		Screens.register("wantgo-picker-" + System.nanoTime() + "@test.example");
		wantToGo("2");
		IntrestShowActivity screen = Robolectric.buildActivity(IntrestShowActivity.class).setup().get();
		WantGoAdapter adapter = adapter(screen);
		Screens.waitFor("the list", () -> adapter.getCount() == 1);
		// first is now plus five minutes, cut to the whole minute, the earliest time the picker
		// should allow. For example, at 14:32:47 it is 14:37:00.
		Calendar first = Calendar.getInstance();
		first.add(Calendar.MINUTE, 5);
		first.set(Calendar.SECOND, 0);
		first.set(Calendar.MILLISECOND, 0);
		swipeOpen(screen, 0).findViewById(R.id.timerIcon).performClick();
		DateTimerActivity picker = Screens.next(DateTimerActivity.class);
		DatePicker dates = (DatePicker) picker.findViewById(R.id.datePicker);
		TimePicker times = (TimePicker) picker.findViewById(R.id.timePicker);

		Calendar later = (Calendar) first.clone();
		later.add(Calendar.DAY_OF_MONTH, 1);
		// Moves to the next day, where midnight is an allowed time.
		dates.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		times.setHour(0);
		times.setMinute(0);
		// Back on the first day, the midnight chosen on the later day is too early, so the picker
		// must raise it.
		dates.updateDate(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH));
		// Minutes since midnight. For 14:37 that is 14 * 60 + 37 = 877, and the picker's time must
		// not fall below it.
		int earliest = first.get(Calendar.HOUR_OF_DAY) * 60 + first.get(Calendar.MINUTE);
		assertTrue(times.getHour() + ":" + times.getMinute(), times.getHour() * 60 + times.getMinute() >= earliest);

		// An hour past the earliest with minute 0 is allowed. Setting hour 0 after it makes the
		// time early on the first day. When first is in the 23rd hour, the % 24 wraps the hour to
		// 0.
		times.setHour((first.get(Calendar.HOUR_OF_DAY) + 1) % 24);
		times.setMinute(0);
		times.setHour(0);
		picker.findViewById(R.id.ok).performClick();
		String picked = shadowOf(picker).getResultIntent().getStringExtra("timingdate");
		// The returned time, parsed with its seconds, must not be before first.
		assertFalse(picked, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(picked).before(first.getTime()));
	}

	/**
	 * Adds the exhibition as kind "0" for the logged-in user and waits for the reply.
	 */
	private void wantToGo(String exhibitionId) throws InterruptedException {
		// as ShowInfoActivity's want-to-go toggle sends it
		Screens.request("want to go " + exhibitionId,
				reply -> new NetService(app).addFavorites(GlobalUtil.getUserId(app), exhibitionId, "0", reply));
	}

	private static ListView listView(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
	}

	private static WantGoAdapter adapter(Activity screen) {
		// The list's header row makes it wrap the adapter in a HeaderViewListAdapter, and
		// unwrapping it gives the WantGoAdapter.
		return (WantGoAdapter) ((HeaderViewListAdapter) listView(screen).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Reads each item's id in adapter order, which the assertions expect to be newest first.
	 */
	private static List<String> ids(WantGoAdapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(adapter.getItem(i).getId());
		}
		return ids;
	}

	/** The row of the adapter's index (the list has one header row). */
	private static View rowAt(Activity screen, int index) {
		ListView list = listView(screen);
		// For example, index 2 with one header row, in a list scrolled to the top, is child 3.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Slides the row to the left, as a finger does, and waits till its menu is on top. */
	private static View swipeOpen(Activity screen, int index) throws InterruptedException {
		final ViewGroup row = (ViewGroup) rowAt(screen, index);
		View item = row.findViewById(R.id.item);
		Screens.swipe(item, 200, 100);
		// The menu becomes the row's last child, drawn above the item, once the slide has ended.
		Screens.waitFor("the row open", () -> row.getChildAt(row.getChildCount() - 1).getId() == R.id.menu);
		return row;
	}

}
