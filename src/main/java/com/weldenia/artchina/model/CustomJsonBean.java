/*
 * A JSONObject that can be written with Java serialization. writeObject stores all its pairs as
 * one JSON string after the default fields. readObject parses that string, puts each pair back
 * into this object, and turns a JSON error into InvalidObjectException.
 */
package com.weldenia.artchina.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:自定义java bean 体统数据化的对象
 */
public class CustomJsonBean extends JSONObject implements Serializable{

	// JSONObject is not Serializable, so its name-value pairs are written as JSON text.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			// Reads the string in the same order writeObject wrote it, right after the default
			// fields.
			JSONObject pairs = new JSONObject((String) in.readObject());
			for (Iterator<String> keys = pairs.keys(); keys.hasNext();) {
				String key = keys.next();
				put(key, pairs.get(key));
			}
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}
}
