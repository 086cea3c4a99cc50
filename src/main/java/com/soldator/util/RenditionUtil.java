package com.soldator.util;

import com.soldator.util.config.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

/**
 * General helpers.
 */
public class RenditionUtil {
	private static int s_uniqueInt = 0;

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Returns the class name of the object and each value of its public no-argument getters,
	 * e.g. "DeviceReservationVO[ReservationID=3, ...]".
	 */
	public static String toString(Object o) {
		if (o == null) {
			return "null";
		}
		Method[] methods = o.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('[');
		boolean first = true;
		for (Method m : methods) {
			String name = m.getName();
			if (!name.startsWith("get") || name.equals("getClass") || m.getParameterCount() != 0
					|| Modifier.isStatic(m.getModifiers())) {
				continue;
			}
			Object value;
			try {
				value = m.invoke(o);
			} catch (Exception e) {
				value = "?";
			}
			sb.append(first ? "" : ", ").append(name.substring(3)).append('=').append(value);
			first = false;
		}
		return sb.append(']').toString();
	}

	/**
	 * Returns the install root of the server, the setting "install/dir" (the working directory
	 * when unset).
	 */
	public static String getServerInstallDir() {
		return Config.getConfig().get("install/dir", System.getProperty("user.dir"));
	}

	/**
	 * Returns a number that is unique in this run.
	 */
	public static synchronized int getUniqueInt() {
		return ++s_uniqueInt;
	}

	/**
	 * True unless the current thread runs a scheduled task ("Thread-TaskID-..." threads).
	 */
	public static boolean isInteractiveUserThread() {
		return !Thread.currentThread().getName().startsWith("Thread-TaskID-");
	}

	private RenditionUtil() {
	}
}
