/*
 * Exercises CacheService through its shared instance, using two stores. Replies are kept by
 * request key, where a second cache call on one key replaces the first. Reminders are kept per
 * user id, and are added, queried and removed.
 */
package com.weldenia.artchina.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weldenia.artchina.model.WantGo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheServiceTest {

	@Test
	public void keepsLatestReplyPerKey() {
		Context context = RuntimeEnvironment.getApplication();
		CacheService cacheService = CacheService.getInstants(context);
		// getInstants hands back the same instance for the same context.
		assertSame(cacheService, CacheService.getInstants(context));
		// The key joins the request URL and its JSON parameters, so the same URL with other
		// parameters is a separate entry.
		String key = "http://api.gallery-service.example/api/exhibition.jsp{\"id\":\"12\"}";
		assertNull(cacheService.qryCache(key));
		cacheService.cache(key, "{\"isSuccess\":\"true\",\"data\":{\"n\":1}}");
		// Two writes to one key must leave one reply, the later one, with n = 2.
		cacheService.cache(key, "{\"isSuccess\":\"true\",\"data\":{\"n\":2}}");
		assertEquals("{\"isSuccess\":\"true\",\"data\":{\"n\":2}}", cacheService.qryCache(key));
	}

	@Test
	public void keepsRemindersPerUser() {
		CacheService cacheService = CacheService.getInstants(RuntimeEnvironment.getApplication());
		cacheService.addTimer("12", "7", "夏季群展", "2013-06-01 10:00:00");
		List<WantGo> timers = cacheService.qryTimer("7");
		assertEquals(1, timers.size());
		assertEquals("12", timers.get(0).getId());
		assertEquals("夏季群展", timers.get(0).getTheme());
		assertEquals("2013-06-01 10:00:00", timers.get(0).getClockTime());
		// A reminder stored under user "7" is not seen by user "8".
		assertTrue(cacheService.qryTimer("8").isEmpty());
		// removeTimer takes the event id and then the user id, in the same order as addTimer.
		cacheService.removeTimer("12", "7");
		assertTrue(cacheService.qryTimer("7").isEmpty());
	}
}
