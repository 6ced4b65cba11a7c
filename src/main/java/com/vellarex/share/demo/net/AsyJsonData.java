/*
 * Turns a JSON object string into an untyped Map, building a default Gson instance on every call.
 */
package com.vellarex.share.demo.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AsyJsonData {
	public Map<?, ?> parseData(String result) {

		GsonBuilder gb = new GsonBuilder();

		Gson g = gb.create();

		return g.fromJson(result, new TypeToken<Map<?, ?>>() {
		}.getType());
	}

}
