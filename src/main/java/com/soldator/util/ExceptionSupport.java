package com.soldator.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions and their causes.
 */
public class ExceptionSupport {
	/**
	 * Follows the wrapped exceptions (the cause, or a RenditionException's wrapped exception) down
	 * to the first one that wraps nothing.
	 */
	public static Throwable findRootException(Throwable t) {
		Throwable root = t;
		while (root != null) {
			Throwable next = root.getCause();
			if (next == null && root instanceof RenditionException) {
				next = ((RenditionException) root).getException();
			}
			if (next == null || next == root) {
				break;
			}
			root = next;
		}
		return root;
	}

	/**
	 * Returns the stack trace of the exception as text.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		t.printStackTrace(pw);
		pw.flush();
		return out.toString();
	}

	/**
	 * Returns the message of the root exception, or its class name when it has none.
	 */
	public static String getRootMessage(Throwable t) {
		Throwable root = findRootException(t);
		String msg = root.getMessage();
		return msg != null ? msg : root.getClass().getName();
	}

	private ExceptionSupport() {
	}
}
