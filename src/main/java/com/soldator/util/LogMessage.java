/*
 * Formats strings, maps, collections and arrays for logs, cutting the middle out of any string
 * longer than a limit. The limit comes from Logs/DataTruncateLength (default 2048), read when the
 * class loads and read again by a registered config listener. The map, collection and array forms
 * render each entry with String.valueOf and truncate it separately, so their total output can
 * exceed the limit.
 */
package com.soldator.util;

import com.soldator.util.config.Config;
import com.soldator.util.config.ConfigChangedListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Common messages for log
 * 
 * 
 */
public class LogMessage
{
	/**
	 * Longest string kept whole; every truncateData overload reads this one static value.
	 */
	private static int s_truncateLength;

	static
	{
		// get/watch truncation config
		s_truncateLength = Config.getConfig().get("Logs/DataTruncateLength", 2048);
		com.soldator.util.config.ConfigUtil.registerListener(new ConfigChangedListener()
		{
			public void configChanged()
			{
				s_truncateLength = Config.getConfig().get("Logs/DataTruncateLength", 2048);
			}
		});
	}

	String m_msg;

	public LogMessage(String msg)
	{
		m_msg = msg;
	}
	
	public static String truncateData(String data)
	{
		if(data == null) return "null";

		int dataLength = data.length();
		// With a limit of 2048, a 5000-character string keeps its first 1024 and last 1024
		// characters around a newline, ellipsis, newline marker; an odd limit such as 5 keeps 2
		// and 2.
		if(dataLength <= s_truncateLength) return data;

		// truncate the middle
		int splitLength = s_truncateLength / 2;
		StringBuilder sb = new StringBuilder(s_truncateLength + 20);
		sb.append(data.substring(0, splitLength));
		sb.append("\n...\n");
		sb.append(data.substring(dataLength - splitLength));
		return sb.toString();
	}

	public static String truncateData(Map dataMap)
	{
		if(dataMap == null) return "null";

		StringBuilder sb = new StringBuilder(1024);
		sb.append("{");
		boolean first = true;
		// Only values are truncated; keys are written in full.
		for(Iterator iter = dataMap.keySet().iterator(); iter.hasNext();)
		{
			Object key = iter.next();
			Object val = dataMap.get(key);

			if(first) first = false;
			else sb.append(", ");

			// Null keys or values are rendered as "null".
			sb.append(String.valueOf(key)).append('=').append(truncateData(String.valueOf(val)));
		}
		sb.append("}");
		return sb.toString();
	}

	public static String truncateData(Collection dataCollection)
	{
		if(dataCollection == null) return "null";

		StringBuilder sb = new StringBuilder(1024);
		sb.append("[");
		boolean first = true;
		for(Iterator iter = dataCollection.iterator(); iter.hasNext();)
		{
			Object val = iter.next();

			if(first) first = false;
			else sb.append(", ");

			sb.append(truncateData(String.valueOf(val)));
		}
		sb.append("]");
		return sb.toString();
	}

	public static String truncateData(Object[] dataArray)
	{
		if(dataArray == null) return "null";

		StringBuilder sb = new StringBuilder(1024);
		sb.append("[");
		boolean first = true;
		for(int idx = 0; idx < dataArray.length; idx++)
		{
			if(first) first = false;
			else sb.append(", ");

			// A null element is rendered as "null".
			sb.append(truncateData(String.valueOf(dataArray[idx])));
		}
		sb.append("]");
		return sb.toString();
	}
}
