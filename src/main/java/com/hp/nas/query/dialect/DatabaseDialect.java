/*
 * Produces SQL fragments whose syntax differs by database: paging, date literals, division guarded
 * against zero, string concatenation, null defaults and LIKE patterns. Each subclass fills in the
 * abstract builders, and the shared getSqlLikeClause and buildListFromIDs use the subclass's
 * escape character and page size. getDialect maps a configured database name to one of three
 * instances held in static fields and shared by all callers, so a dialect must keep no per-query
 * state.
 */
package com.hp.nas.query.dialect;

import com.hp.nas.query.adhoc.definition.Column;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;

import java.util.Date;
import java.util.List;
import java.util.Set;

public abstract class DatabaseDialect {

    /**
     * One instance per database, returned to every getDialect caller.
     */
    private static final DatabaseDialect oracle = new OracleDialect();
    private static final DatabaseDialect sqlServer = new SqlServerDialect();
    private static final DatabaseDialect mySql = new MySqlDialect();

    /**
     * Default number of ids per page; OracleDialect falls back to it when no page size is
     * configured.
     */
    protected static final int MAX_IDS_IN_SET = 1000;

    public abstract DatabaseType getDatabaseType();

    public abstract String getLimitString(String query, int offset, int limit);

    public boolean supportsOffsets() {
        return true;
    }

    public abstract String asToDateFunction(Date date);

    public abstract String asPercentage(Column numerator, Column denominator);

    public abstract String concatenate(Set columns, String defaultValue, String sep);

    public abstract String convertToString(Column column);

    public abstract String nullValueFunction(Column column, String defaultValue);

    public abstract char getWildcardEscapeChar();


    /**
     * Wraps the value in % on both sides for a contains match, prefixes each %, _ and escape
     * character with the escape character, and doubles single quotes; with '!' as escape, it's 50%
     * becomes %it''s 50!%%.
     */
    public String getSqlLikeClause(String inputValue)
    {
        char escapeChar = getWildcardEscapeChar();

        StringBuilder builder = new StringBuilder("%");

        for (int i = 0; i < inputValue.length(); i++) {
            char c = inputValue.charAt(i);

            if (c == '%' || c == '_' || c == escapeChar) {
                builder.append(escapeChar);
            } else if (c == '\'') {
                builder.append('\'');
            }

            builder.append(c);
        }

        builder.append("%");

        return builder.toString();
    }

    /**
     * Uses the list size as the page size, so every id lands in one page.
     */
    public String[] buildListFromIDs(List<Integer> missingIDs)
    {
        return buildListFromIDs(missingIDs, missingIDs.size());
    }

    // Splits the ids into comma separated lists of at most pageSize entries each.
    public String[] buildListFromIDs(List<Integer> missingIDs, int pageSize)
    {

		// Example: 5 ids with page size 2 give pageCount 3; end is 2 for the first two pages and
		// the remaining total, 1, for the last, yielding 1,2 then 3,4 then 5.
		int pageCount = (int)Math.round(Math.ceil((double)missingIDs.size() / pageSize));
		String[] idListString = new String[pageCount];
		int total = missingIDs.size();
		int pageNumber = 0;
		int start = 0;
		int end = total > pageSize ? pageSize : total;
		int index = start;
        StringBuilder buf = new StringBuilder();
		for(Integer id : missingIDs)
		{
			if(index != start)
			{
				buf.append(",");
			}
			buf.append(id);
			if(++index == end)
			{
				idListString[pageNumber++] = buf.toString();
                buf.delete(0, buf.length());
				index = 0;
				start = 0;
				total -= pageSize;
				end = pageNumber < (pageCount - 1) ? pageSize : total;
			}
		}
        return idListString;
    }

    /**
     * Names are matched exactly and case-sensitively, and they differ from the DatabaseType names;
     * any other value, null included, throws.
     */
    public static DatabaseDialect getDialect(String database)
    {
        if ("Oracle".equals(database))
            return oracle;

        if ("MSSQLServer".equals(database))
            return sqlServer;

        if ("MySQL".equals(database))
            return mySql;

        throw new RuntimeException("Unknown database type:" + database);
    }

    public static DatabaseDialect getDialect()
    {
        return getDialect(DatabaseConnectionFactory.getDatabaseType());
    }
}
