package com.weldenia.artchina.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in replacement of the app's backend (api.gallery-service.example, and the share-image host
 * api.artgallery.example), for the tests and the start command. The app reaches it unchanged through the
 * JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT): requests arrive with their full path.
 *
 * Transport: every *.jsp endpoint is a form POST with one field dataToServer holding a JSON object; the
 * avatar upload (*.do) is multipart. Replies are {"isSuccess":"true","data":{...}}, a refusal is
 * {"isSuccess":"false","error_msg":"..."}. The data and the rules live in {@link Backend}; any other GET
 * serves a placeholder image from stubs/server/images (or an uploaded one).
 *
 * Start: {@link #start()} from a test (idempotent), or main() from the project root.
 */
public class BackendServer {

	/** Seed file and images, relative to the project root (the working directory of tests and the start command). */
	static final Path DIR = Paths.get("stubs", "server");

	private static HttpServer server;
	private static Backend backend;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend replacement listening on 127.0.0.1:" + port());
	}

	/**
	 * Starts the server on 127.0.0.1 at the port of System property http.proxyPort (default 18765), once.
	 * If the port is already taken (the server started by another test class loader or by the start
	 * command), that server is used.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		backend = new Backend(DIR.resolve("seed.json"));
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		} catch (BindException e) {
			return;
		}
		s.setExecutor(Executors.newCachedThreadPool());
		s.createContext("/", BackendServer::handle);
		s.start();
		server = s;
	}

	static int port() {
		return Integer.parseInt(System.getProperty("http.proxyPort", "18765"));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith(".jsp") || path.endsWith(".do")) {
				JsonObject reply;
				synchronized (backend) {
					reply = backend.call(path, readRequest(exchange));
				}
				if (reply == null) {
					send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json; charset=UTF-8",
							reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else {
				byte[] image;
				synchronized (backend) {
					image = backend.upload(path);
				}
				if (image == null) {
					image = placeholder(path);
				}
				if (image == null) {
					send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, image[0] == (byte) 0xFF ? "image/jpeg" : "image/png", image);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** dataToServer as a JSON object (form body or query), or for multipart the text fields plus "file". */
	private static Backend.Request readRequest(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Backend.Request request = new Backend.Request();
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
			return request;
		}
		Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
		if (exchange.getRequestURI().getRawQuery() != null) {
			form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
		}
		String data = form.get("dataToServer");
		if (data != null && !data.trim().isEmpty() && !data.trim().equals("null")) {
			request.data = JsonParser.parseString(data).getAsJsonObject();
		}
		return request;
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** Text parts become string members of request.data; the (single) file part becomes request.file. */
	private static void readMultipart(byte[] body, String boundary, Backend.Request request) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			int contentStart = headersEnd + 4;
			int contentEnd = next - 2; // the CRLF before the delimiter
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				request.file = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
			} else if (name != null) {
				request.data.addProperty(name,
						new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int at = headers.indexOf(key);
		if (at < 0) {
			key = ";" + name + "=\"";
			at = headers.indexOf(key);
		}
		if (at < 0) {
			return null;
		}
		int from = at + key.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * A file of stubs/server/images named by the path (without /images/ and the extension), as .png.
	 * A size or state suffix (_c1, _c2, _p1, _pressed, a share picture's id...) that has no file of its
	 * own falls back to the name without its last "_xxx".
	 */
	static byte[] placeholder(String path) throws IOException {
		String name = path.startsWith("/images/") ? path.substring(8) : path.substring(1);
		if (name.lastIndexOf('.') > name.lastIndexOf('/')) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		Path images = DIR.resolve("images").toAbsolutePath().normalize();
		while (!name.isEmpty()) {
			Path file = images.resolve(name + ".png").normalize();
			if (file.startsWith(images) && Files.isRegularFile(file)) {
				return Files.readAllBytes(file);
			}
			int cut = name.lastIndexOf('_');
			if (cut <= name.lastIndexOf('/')) {
				return null;
			}
			name = name.substring(0, cut);
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
