/*
 * Sends POST requests through HttpURLConnection and parses the reply body as one JSON object. Both
 * public methods open the connection with openPost, write their body, read the whole reply with
 * read, and turn any exception into an object holding only error_msg, so callers such as
 * CacheThread check for that key instead of catching. The connection is disconnected in finally
 * whether the call succeeds or fails. The shared instance keeps no per-request state.
 */
package com.weldenia.artchina.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：HTTP 请求，表单 POST 与图片上传，返回服务器的 JSON
 */
public class HttpConManager {

	/**
	 * Used as both the connect and the read timeout, in milliseconds (15 s); a timeout throws and
	 * so ends in the error object.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Each multipart part starts with "--" plus this value, and the body ends with it followed by
	 * "--".
	 */
	private static final String BOUNDARY = "----ArtChinaFormBoundary";

	private static HttpConManager instance;

	private HttpConManager() {
	}

	/**
	 * Creates the instance on first use; synchronized so two threads calling at once cannot build
	 * two.
	 */
	public static synchronized HttpConManager GetIntance() {
		if (instance == null) {
			instance = new HttpConManager();
		}
		return instance;
	}

	/**
	 * POST 表单(application/x-www-form-urlencoded, UTF-8)，返回服务器的 JSON。
	 * 失败时返回 {"error_msg": ...}，不会返回null
	 */
	public JSONObject getJSONObjectData(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as name=value with '&', both sides URL-encoded, e.g. q="a b" and
			// page="2" give "q=a+b&page=2"; an empty list sends an empty body.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			conn = openPost(url,
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes getInputStream throw, and a body that is not a JSON
			// object makes the constructor throw; both end in the error object.
			return new JSONObject(read(conn.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return error("网络请求失败,请稍后重试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传图片(multipart/form-data)：文本字段加一个文件字段 image。失败时返回 {"error_msg": ...}
	 */
	public JSONObject uploadImage(String url, Map<String, String> params,
			File image) {
		HttpURLConnection conn = null;
		try {
			conn = openPost(url, "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// Each text field becomes its own part, written before the file part.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"image\"; filename=\""
					+ image.getName() + "\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(image);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The CRLF ends the file bytes and the closing boundary ends the form.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return new JSONObject(read(conn.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return error("图片上传失败,请稍后重试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openPost(String url, String contentType)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4 * 1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static JSONObject error(String message) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("error_msg", message);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return jsonObject;
	}
}
