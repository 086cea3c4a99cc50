package com.soldator.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.io.FileNotFoundException;
import java.nio.file.Paths;

/**
 * File helpers.
 */
public class FileUtils {
	/**
	 * Reads a whole text file (UTF-8).
	 * @throws FileNotFoundException when the file does not exist
	 */
	public static String readFile(String fileName) throws IOException {
		try {
			return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
		} catch (NoSuchFileException e) {
			throw new FileNotFoundException(fileName);
		}
	}

	/**
	 * Writes a whole text file (UTF-8), replacing what it held.
	 */
	public static void writeFile(String fileName, String content) throws IOException {
		Files.write(Paths.get(fileName), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Copies the bytes of the input to the output until the input ends.
	 */
	public static void binaryCopy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		out.flush();
	}

	private FileUtils() {
	}
}
