/*
 * Drives NetService's asynchronous calls with BackendServer started before each test. The Reply
 * helper records which callback fired and runs the main looper until one does. One test registers
 * an address and logs in with the same password, getting the same user id back. It then logs in
 * with a wrong password and checks for a refusal and a toast. The other test saves a PNG to the
 * gallery after first putting a bitmap into the disk cache.
 */
package com.weldenia.artchina.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataUser;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.ImageDiskCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** NetService through HttpConManager and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

	private NetService netService;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		// A new NetService is built for each test on the Robolectric application.
		netService = new NetService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registerThenLoginAndWrongPasswordIsRefused() throws Exception {
		Reply regist = new Reply();
		netService.regist("net-service@test.example", "secret1", regist);
		// paraseData turns the reply's data object into a DataUser.
		DataUser user = GlobalUtil.paraseData(regist.await(), DataUser.class);
		assertEquals("net-service@test.example", user.getUsermail());

		Reply login = new Reply();
		netService.login("net-service@test.example", "secret1", login);
		assertEquals(user.getUserID(), GlobalUtil.paraseData(login.await(), DataUser.class).getUserID());

		Reply wrong = new Reply();
		netService.login("net-service@test.example", "secret2", wrong);
		// A refused login arrives through onError, which leaves json null, and the server's
		// message reaches the user as a toast.
		wrong.await();
		assertTrue(wrong.error);
		assertNull(wrong.json);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savesAPngPictureToTheGallery() throws Exception {
		// A 4x4 bitmap is cached first, under a "_p1" variant of the URL that is downloaded below.
		ImageDiskCache.getInstance(null, Constants.imagePath).put("http://api.gallery-service.example/images/work_p1.png",
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		Reply png = new Reply();
		netService.downloadImage(true, Constants.imagePath, "http://api.gallery-service.example/images/work.png", png);
		png.await();
		assertFalse(png.error);
		assertEquals("成功下载到相册中", ShadowToast.getTextOfLatestToast());
	}

	/** Records the callback; await() runs the main looper until the background request has answered. */
	private static class Reply implements NetCallBackInterface {
		/**
		 * done ends the wait in await, and error tells which of the two callbacks fired.
		 */
		boolean done, error;
		JSONObject json;

		public void onSuccess(JSONObject json) {
			this.json = json;
			done = true;
		}

		public void onError(JSONObject json) {
			error = true;
			done = true;
		}

		JSONObject await() throws InterruptedException {
			// Up to 500 rounds of 10 ms, about 5 s. Each round runs the main looper so that
			// callbacks posted there by the background request get delivered.
			for (int i = 0; i < 500 && !done; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Fails the test when neither callback fired within the wait.
			assertTrue("no answer", done);
			return json;
		}
	}
}
