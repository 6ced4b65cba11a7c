/*
 * Checks that getJSONObjectData hands back a JSON object carrying an error_msg key, rather than
 * throwing, when no server answers.
 */
package com.weldenia.artchina.net;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConManagerTest {

	@Test
	public void unreachableServerGivesErrorMsg() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries one form parameter, dataToServer, holding an empty JSON object.
		params.add(new BasicNameValuePair("dataToServer", "{}"));
		// 127.0.0.1 bypasses the proxy setting; nothing listens on port 1.
		JSONObject reply = HttpConManager.GetIntance().getJSONObjectData(
				"http://127.0.0.1:1/api/launch.jsp", params);
		// The reply is not null and reports the failure under error_msg.
		assertTrue(reply.has("error_msg"));
	}
}
