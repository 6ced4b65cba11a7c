/*
 * Keeps request parameters in insertion order through a LinkedHashMap, so HttpManager writes them
 * in the order they were added. Adding a key again replaces its value without moving it.
 */
package com.vellarex.share.demo.channel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数，按加入的顺序保存；"pic" 为要上传的图片文件路径
 */
public class RequestParameters {

	private Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public Set<String> getKeys() {
		return values.keySet();
	}
}
