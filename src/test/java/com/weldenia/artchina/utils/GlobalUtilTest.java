/*
 * Checks GlobalUtil's parsing helpers. It covers isSuccess on a success, a failure and a null
 * reply, and paraseData on the data object. It also covers parseDate on full and date-only
 * strings, and getLeftDate on times offset from now.
 */
package com.weldenia.artchina.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weldenia.artchina.model.DataUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalUtilTest {

	@Test
	public void successOnlyForIsSuccessTrue() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		JSONObject good = new JSONObject("{\"isSuccess\":\"true\",\"data\":{\"userID\":\"7\"}}");
		// Success needs isSuccess to be the string "true", and the data object then parses into a
		// DataUser with userID "7".
		assertTrue(GlobalUtil.isSuccess(context, good));
		assertEquals("7", GlobalUtil.paraseData(good, DataUser.class).getUserID());
		assertFalse(GlobalUtil.isSuccess(context,
				new JSONObject("{\"isSuccess\":\"false\",\"error_msg\":\"用户不存在\"}")));
		// NetTask hands a null reply to onSuccess when the network is down.
		assertFalse(GlobalUtil.isSuccess(context, null));
	}

	@Test
	public void parseDateReadsClockTimesAndDays() {
		Calendar c = Calendar.getInstance();
		// The full form "yyyy-MM-dd HH:mm:ss" keeps the hour and minute, here 10 and 30.
		c.setTime(GlobalUtil.parseDate("2013-06-01 10:30:00"));
		assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// A date-only string also parses, with the time set to midnight.
		c.setTime(GlobalUtil.parseDate("2013-06-30"));
		assertEquals(30, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		// Any other layout gives null rather than an exception.
		assertNull(GlobalUtil.parseDate("30.06.2013"));
	}

	@Test
	public void leftDateCountsWholeDaysAhead() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		// Three days plus one hour ahead counts 3, so the part day is dropped; one hour ahead
		// counts 0.
		assertEquals(3, GlobalUtil.getLeftDate(format.format(new Date(now + 3 * day + 3600 * 1000))));
		assertEquals(0, GlobalUtil.getLeftDate(format.format(new Date(now + 3600 * 1000))));
		// For a time a day in the past, only "not positive" is checked, not a particular number.
		assertFalse(GlobalUtil.getLeftDate(format.format(new Date(now - day - 3600 * 1000))) > 0);
	}
}
