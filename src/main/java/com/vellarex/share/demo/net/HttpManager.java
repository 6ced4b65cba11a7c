/*
 * Sends one blocking HTTP request through HttpURLConnection and returns the body as UTF-8 text.
 * openUrl URL-encodes every parameter except "pic" through encode. For GET it appends them to the
 * URL, and for POST it writes them as a form body. When a file path is given on POST, it switches
 * to a multipart body built by writeMultipart, with the file as the "pic" part. Any status other
 * than 200, and any IOException, becomes a ChannelException.
 */
package com.vellarex.share.demo.net;

import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.RequestParameters;

import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 第三方平台的 HTTP 请求
 */
public class HttpManager {

	private static final String BOUNDARY = "----vellarexShareBoundary";

	/**
	 * 发送请求并返回服务器的回应
	 * 
	 * @param url 地址
	 * @param method "GET" 或 "POST"
	 * @param params 参数，"pic" 除外
	 * @param file 要上传的图片路径，为空时不上传(POST 时以 multipart 的 "pic" 上传)
	 * @param headers 请求头，可为 null
	 * @return 回应内容
	 * @throws ChannelException 网络出错，或回应不是 200 (message 为回应内容)
	 */
	public static String openUrl(String url, String method, RequestParameters params,
			String file, BasicHeader[] headers) throws ChannelException {
		try {
			// Only a non-null, non-empty path counts as an upload.
			boolean upload = file != null && !file.equals("");
			String query = encode(params);
			// For GET the query goes on the URL: {a=1, b="x y"} gives url?a=1&b=x+y. An empty
			// query adds no '?'.
			if (method.equals("GET") && query.length() > 0) {
				url = url + "?" + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if (headers != null) {
				for (BasicHeader header : headers) {
					conn.setRequestProperty(header.getName(), header.getValue());
				}
			}
			// Only POST sends a body. With GET the file path is ignored.
			if (method.equals("POST")) {
				conn.setDoOutput(true);
				if (upload) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					OutputStream out = conn.getOutputStream();
					writeMultipart(out, params, file);
					out.close();
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Error statuses expose their body through getErrorStream, which can be null, hence
			// the empty-string fallback.
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn
					.getErrorStream();
			String response = in == null ? "" : read(in);
			conn.disconnect();
			if (code != HttpURLConnection.HTTP_OK) {
				// The error body becomes the exception message, so callers can read the platform's
				// error text.
				throw new ChannelException(response);
			}
			return response;
		} catch (IOException e) {
			throw new ChannelException(e);
		}
	}

	private static String encode(RequestParameters params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String key : params.getKeys()) {
			// The "pic" entry is skipped in both encodings. The uploaded bytes come from openUrl's
			// file argument, not from this value.
			if (key.equals("pic")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(params.getValue(key), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, RequestParameters params, String file)
			throws IOException {
		for (String key : params.getKeys()) {
			if (key.equals("pic")) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
					+ "\"\r\n\r\n" + params.getValue(key) + "\r\n").getBytes("UTF-8"));
		}
		// The file part always has the name "pic", the file's base name as filename, and a fixed
		// image/jpeg type, whatever the file holds.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ new File(file).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The CRLF ends the file bytes, and the trailing "--" marks the final boundary.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		// The whole body is buffered in memory before it is decoded as UTF-8.
		return bytes.toString("UTF-8");
	}
}
