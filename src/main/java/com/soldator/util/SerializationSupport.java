package com.soldator.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable object into text that a text column can hold, and back: Java
 * serialization, then Base64.
 */
public class SerializationSupport {
	public static String encodeToString(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * @throws IOException also for text that is not Base64
	 */
	public static Object decodeToObject(String text) throws IOException, ClassNotFoundException {
		byte[] bytes;
		try {
			bytes = java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		}
	}

	private SerializationSupport() {
	}
}
