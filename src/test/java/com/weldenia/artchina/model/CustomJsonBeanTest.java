/*
 * Round-trips a CustomJsonBean through Java serialization in memory and reads its pairs back, so
 * the bean must be Serializable and keep its contents.
 */
package com.weldenia.artchina.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class CustomJsonBeanTest {

	@Test
	public void keepsItsPairsThroughSerialization() throws Exception {
		CustomJsonBean bean = new CustomJsonBean();
		bean.put("id", "12");
		// An int value, read back with getInt, checks numbers as well as strings across the round
		// trip.
		bean.put("count", 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(bean);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			CustomJsonBean read = (CustomJsonBean) in.readObject();
			assertEquals("12", read.getString("id"));
			assertEquals(3, read.getInt("count"));
		}
	}
}
