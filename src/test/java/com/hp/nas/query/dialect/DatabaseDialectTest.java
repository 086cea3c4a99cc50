/*
 * Checks the SQL text that DatabaseDialect writes for three databases. The MySQL dialect's output
 * is run on the test database against five device rows that the class setup inserts. The Oracle
 * and SQL Server output is compared as strings. Setup clears the ID range, then inserts NAMES in
 * order from FIRST_ID, and teardown clears the range again. names() and column() confine every
 * query to that range, ordered by DeviceID, so results come back in NAMES order.
 */
package com.hp.nas.query.dialect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL the dialects write: the MySQL dialect's run on MariaDB, the Oracle and SQL Server
 * dialects' checked on their text.
 */
public class DatabaseDialectTest {
	/**
	 * This is the only dialect whose SQL is run on the database; the other dialects are fetched by
	 * type name in each test.
	 */
	private static final DatabaseDialect s_mySql = DatabaseDialect.getDialect("MySQL");
	/** Device names that LIKE must tell apart. */
	private static final String[] NAMES = { "50%_off", "50abcoff", "it's", "a\\b", "ab" };
	/**
	 * Rows FIRST_ID to FIRST_ID+99 (900101 to 900200) are the only ones that setup, teardown and
	 * the queries touch, so other rows in RN_DEVICE never affect results.
	 */
	private static final int FIRST_ID = 900101;
	private static Connection s_conn;

	@BeforeClass
	public static void rows() throws Exception {
		// A single connection is shared by all tests and by the teardown.
		s_conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/nas", "root", "");
		// Clears anything left by a run that ended early, so each ID holds exactly one row.
		removeRows();
		java.sql.PreparedStatement ps = s_conn.prepareStatement("INSERT INTO RN_DEVICE (DeviceID, DeviceName) VALUES (?, ?)");
		// Row FIRST_ID+i gets NAMES[i]; for example, 900104 gets the name with the backslash.
		for (int i = 0; i < NAMES.length; i++) {
			ps.setInt(1, FIRST_ID + i);
			ps.setString(2, NAMES[i]);
			ps.executeUpdate();
		}
		ps.close();
	}

	@AfterClass
	public static void removeRows() throws Exception {
		s_conn.createStatement().executeUpdate("DELETE FROM RN_DEVICE WHERE DeviceID BETWEEN " + FIRST_ID + " AND " + (FIRST_ID + 99));
	}

	/**
	 * Adds the caller's condition to the range filter.
	 */
	private static List<String> names(String where) throws Exception {
		return column("SELECT DeviceName FROM RN_DEVICE WHERE DeviceID BETWEEN " + FIRST_ID + " AND "
				+ (FIRST_ID + 99) + " AND " + where + " ORDER BY DeviceID");
	}

	private static List<String> column(String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		try (Statement st = s_conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	@Test
	public void likeClauseMatchesTheTextLiterally() throws Exception {
		// "0%_" must match only 50%_off. Unescaped, % and _ would also match 50abcoff. The quote
		// in "t'" must not close the literal, and "a\" must not match ab.
		assertEquals(Arrays.asList("50%_off"), names("DeviceName LIKE '" + s_mySql.getSqlLikeClause("0%_") + "'"));
		assertEquals(Arrays.asList("it's"), names("DeviceName LIKE '" + s_mySql.getSqlLikeClause("t'") + "'"));
		assertEquals(Arrays.asList("a\\b"), names("DeviceName LIKE '" + s_mySql.getSqlLikeClause("a\\") + "'"));
		// Oracle wraps the text in % on both ends and puts ! before % and before ! itself. It
		// appends the ESCAPE clause only when something was escaped ("xy" gets none), leaving the
		// closing quote to the caller.
		assertEquals("%x!%y%' ESCAPE '!", DatabaseDialect.getDialect("Oracle").getSqlLikeClause("x%y"));
		assertEquals("%a!!b!%%' ESCAPE '!", DatabaseDialect.getDialect("Oracle").getSqlLikeClause("a!b%"));
		assertEquals("%xy%", DatabaseDialect.getDialect("Oracle").getSqlLikeClause("xy"));
	}

	@Test
	public void pagingSkipsAndLimits() throws Exception {
		String query = "SELECT DeviceName FROM RN_DEVICE WHERE DeviceID BETWEEN " + FIRST_ID + " AND "
				+ (FIRST_ID + 99) + " ORDER BY DeviceID";
		// Arguments are offset, then count: offset 0 gives rows one and two, and offset 2 gives
		// rows three and four.
		assertEquals(Arrays.asList("50%_off", "50abcoff"), column(s_mySql.getLimitString(query, 0, 2)));
		assertEquals(Arrays.asList("it's", "a\\b"), column(s_mySql.getLimitString(query, 2, 2)));
		// Oracle keeps ROWNUM <= offset+count (3+2=5) and then rownum_ > 3. The query's select
		// keyword is replaced by a lowercase one with a FIRST_ROWS hint, whatever its case, as the
		// next assert shows.
		assertEquals("select * from ( select row_.*, rownum rownum_ from ( select /*+ FIRST_ROWS */ a from t ) row_ where rownum <= 5) where rownum_ > 3",
				DatabaseDialect.getDialect("Oracle").getLimitString("select a from t", 3, 2));
		assertEquals("select * from ( select row_.*, rownum rownum_ from ( select /*+ FIRST_ROWS */ a from t ) row_ where rownum <= 5) where rownum_ > 3",
				DatabaseDialect.getDialect("Oracle").getLimitString("Select a from t", 3, 2));
		// SQL Server gets only TOP offset+count (5), so the text itself does not skip the first 3
		// rows.
		assertEquals("select TOP 5 a from t", DatabaseDialect.getDialect("MSSQLServer").getLimitString("select a from t", 3, 2));
	}

	@Test
	public void dateLiteralsKeepTheTimeAlsoAtMidnight() throws Exception {
		// A time just after midnight, where a date-only literal would lose the hours, minutes and
		// seconds.
		Date halfPastMidnight = new GregorianCalendar(2024, Calendar.MARCH, 5, 0, 30, 15).getTime();
		assertEquals(Arrays.asList("2024-03-05 00:30:15"),
				column("SELECT DATE_FORMAT(" + s_mySql.asToDateFunction(halfPastMidnight) + ", '%Y-%m-%d %H:%i:%s')"));
		// Oracle uses month-day-year with a 24-hour clock; SQL Server's style 120 is
		// year-month-day with the time.
		assertEquals("to_date('03-05-2024 00:30:15','MM-DD-YYYY HH24:MI:SS')",
				DatabaseDialect.getDialect("Oracle").asToDateFunction(halfPastMidnight));
		assertEquals("convert(datetime,'2024-03-05 00:30:15',120)",
				DatabaseDialect.getDialect("MSSQLServer").asToDateFunction(halfPastMidnight));
	}

	@Test
	public void idListsArePagedAndEachPageIsAnInList() throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < NAMES.length; i++) {
			ids.add(FIRST_ID + i);
		}
		// With pages of at most 2 IDs, five IDs split into 2, 2 and 1. Each page is a comma list
		// with no spaces, ready for IN ( ).
		String[] pages = s_mySql.buildListFromIDs(ids, 2);
		assertArrayEquals(new String[] { FIRST_ID + "," + (FIRST_ID + 1), (FIRST_ID + 2) + "," + (FIRST_ID + 3),
				"" + (FIRST_ID + 4) }, pages);
		int found = 0;
		for (String page : pages) {
			// Each page is run as an IN list, and together the pages must find all five rows.
			found += names("DeviceID IN (" + page + ")").size();
		}
		assertEquals(NAMES.length, found);
		// Without a page size, all five IDs fit one page. An empty list gives no pages rather than
		// one empty page.
		assertEquals(1, s_mySql.buildListFromIDs(ids).length);
		assertTrue(s_mySql.buildListFromIDs(new ArrayList<Integer>()).length == 0);
	}
}
