package com.soldator.appserver.persistence;

import com.hp.nas.query.dialect.DatabaseDialect;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Moves values of value objects into SQL and back: literals for SQL text, and nullable numbers
 * and dates for statements and result sets.
 */
public class ValueObjectSQLUtil {
	/**
	 * Returns the text as a quoted SQL literal, or NULL. Quotes are doubled; on MySQL and
	 * MariaDB, where a backslash escapes in literals, backslashes are doubled too.
	 */
	public static String formatString(String s) {
		if (s == null) {
			return "NULL";
		}
		String quoted = s.replace("'", "''");
		if ("MySQL".equals(DatabaseConnectionFactory.getDatabaseType())) {
			quoted = quoted.replace("\\", "\\\\");
		}
		return "'" + quoted + "'";
	}

	/**
	 * Returns the date as the database's date literal, or NULL.
	 */
	public static String formatDate(Date d) {
		return d == null ? "NULL" : DatabaseDialect.getDialect().asToDateFunction(d);
	}

	/**
	 * Returns a string, date or number as an SQL literal, or NULL.
	 */
	public static String formatObject(Object o) {
		if (o == null) {
			return "NULL";
		}
		if (o instanceof String) {
			return formatString((String) o);
		}
		if (o instanceof Date) {
			return formatDate((Date) o);
		}
		return o.toString();
	}

	/**
	 * Returns a text column's value, also of a CLOB column.
	 */
	public static String getLargeString(ResultSet rs, int index) throws SQLException {
		Object value = rs.getObject(index);
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			return clob.getSubString(1, (int) clob.length());
		}
		return value == null ? null : rs.getString(index);
	}

	public static Integer getNullableInt(ResultSet rs, int index) throws SQLException {
		int value = rs.getInt(index);
		return rs.wasNull() ? null : new Integer(value);
	}

	public static Long getNullableLong(ResultSet rs, int index) throws SQLException {
		long value = rs.getLong(index);
		return rs.wasNull() ? null : new Long(value);
	}

	public static Short getNullableShort(ResultSet rs, int index) throws SQLException {
		short value = rs.getShort(index);
		return rs.wasNull() ? null : new Short(value);
	}

	public static void setNullableInt(int index, PreparedStatement ps, Integer value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.INTEGER);
		} else {
			ps.setInt(index, value.intValue());
		}
	}

	public static void setNullableLong(int index, PreparedStatement ps, Long value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.BIGINT);
		} else {
			ps.setLong(index, value.longValue());
		}
	}

	public static void setNullableShort(int index, PreparedStatement ps, Short value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.SMALLINT);
		} else {
			ps.setShort(index, value.shortValue());
		}
	}

	public static void setTimestamp(int index, PreparedStatement ps, Date value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.TIMESTAMP);
		} else {
			ps.setTimestamp(index, new Timestamp(value.getTime()));
		}
	}

	private ValueObjectSQLUtil() {
	}
}
