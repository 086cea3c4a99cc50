package com.soldator.db;

import com.soldator.security.PermissionCache;
import com.soldator.util.Constants;
import com.soldator.util.RenditionUtil;
import com.soldator.util.config.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parts of a report that come from where and for whom it runs: the report file's place, the
 * devices its user may see and the dates in its queries.
 */
public class ReportHelper
{
	/** $DATE$ (now) or $DATE-N$ (N days ago) in a report query. */
	private static final Pattern DATE_VAR = Pattern.compile("\\$DATE(?:-(\\d+))?\\$", Pattern.CASE_INSENSITIVE);

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * The report file: a relative name is taken in the install directory (install/dir).
	 */
	public static String getReportFileName(String outputFile)
	{
		File file = new File(outputFile);
		if (!file.isAbsolute())
		{
			file = new File(RenditionUtil.getServerInstallDir(), outputFile);
		}
		return file.getPath();
	}

	/**
	 * Limits the query to the devices that the report's user (setting reporting/userid, the
	 * administrator when not set) may see: their view clause on the columns of RN_DEVICE is added
	 * to the query's WHERE clause, or made its WHERE clause, before GROUP BY or ORDER BY. A user
	 * who sees every device leaves the query as it is.
	 */
	public static String insertViewClause(String query)
	{
		Integer userID = Integer.valueOf(Config.getConfig().get("reporting/userid",
			Constants.DEFAULT_ADMIN_USERID.intValue()));
		String viewClause = PermissionCache.getUserPermissions(userID).getViewPermissions()
			.getViewClause("RN_DEVICE");
		if ("1=1".equals(viewClause))
		{
			return query;
		}
		String upper = query.toUpperCase();
		int where = upper.indexOf(" WHERE ");
		int end = query.length();
		String[] tails = { " GROUP BY ", " ORDER BY " };
		for (int i = 0; i < tails.length; i++)
		{
			int index = upper.indexOf(tails[i], Math.max(where, 0));
			if (index >= 0 && index < end)
			{
				end = index;
			}
		}
		if (where < 0)
		{
			return query.substring(0, end) + " WHERE " + viewClause + query.substring(end);
		}
		return query.substring(0, where) + " WHERE " + viewClause + " AND ("
			+ query.substring(where + " WHERE ".length(), end) + ")" + query.substring(end);
	}

	/**
	 * Puts the date in for $DATE$ (now) and $DATE-N$ (N days ago), as a quoted
	 * 'yyyy-MM-dd HH:mm:ss'.
	 */
	public static String processDateVar(String query)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		Matcher m = DATE_VAR.matcher(query);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			long days = (m.group(1) == null) ? 0 : Long.parseLong(m.group(1));
			m.appendReplacement(sb, "'" + format.format(new Date(now - days * DAY)) + "'");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private ReportHelper()
	{
	}
}
