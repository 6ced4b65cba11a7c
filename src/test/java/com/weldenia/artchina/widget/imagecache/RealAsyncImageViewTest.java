/*
 * Loads an image into RealAsyncImageView from a small HTTP server on the loopback address. It
 * checks the listener's events, the drawable shown and the disk cache entry. The server starts
 * before each test and stops after it. It answers /work.png with a 3x2 PNG and any other path with
 * 404. The events list is shared by the listener and waitFor, which polls it while running the
 * main looper so callbacks posted there get delivered.
 */
package com.weldenia.artchina.widget.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldenia.artchina.utils.Constants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealAsyncImageViewTest {

	/**
	 * A JDK HttpServer bound to port 0, so the system picks a free port, read back later through
	 * getAddress.
	 */
	private HttpServer server;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// A 3x2 RGB PNG made with ImageIO, sent as the body of every /work.png answer.
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/work.png");
				// A length of -1 tells the server the 404 has no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				if (found) {
					exchange.getResponseBody().write(body);
				}
				// Closing the exchange ends the response for both the 200 and the 404 case.
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void waitFor(String event) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s.
		for (int i = 0; i < 500 && !events.contains(event); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The message lists the events that did arrive, to show what happened instead.
		assertTrue(event + " in " + events, events.contains(event));
	}

	@Test
	public void loadedImageIsShownAndFoundAgainInTheDiskCache() throws Exception {
		RealAsyncImageView view = new RealAsyncImageView(RuntimeEnvironment.getApplication(), null);
		view.setOnImageViewLoadListener(new RealAsyncImageView.OnImageViewLoadListener() {
			@Override
			public void onLoadingStarted(RealAsyncImageView imageView) {
				events.add("started");
			}

			@Override
			public void onLoadingFailed(RealAsyncImageView imageView, Throwable throwable) {
				events.add("failed");
			}

			@Override
			public void onLoadingEnded(RealAsyncImageView imageView, Bitmap image) {
				events.add("ended");
			}
		});
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/work.png";
		view.setUrl(url);
		waitFor("ended");
		// started must be the first event, before ended.
		assertEquals("started", events.get(0));
		assertNotNull(view.getDrawable());

		ImageDiskCache cache = ImageDiskCache.getInstance(null, Constants.imagePath);
		Bitmap cached = null;
		// The cache is polled up to 250 times at 20 ms, about 5 s, without running the looper,
		// since the entry is not required to be there when ended fires.
		for (int i = 0; i < 250 && cached == null; i++) {
			Thread.sleep(20);
			cached = cache.get(url);
		}
		assertNotNull(cached);
		// A width of 3 shows the cached bitmap is the server's image.
		assertEquals(3, cached.getWidth());

		view.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
		// The server answers this path with 404, which must end in onLoadingFailed.
		waitFor("failed");
	}
}
