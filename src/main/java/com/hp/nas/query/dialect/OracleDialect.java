/*
 * Builds Oracle fragments, paging through nested ROWNUM subqueries, writing dates with to_date,
 * guarding division with decode, joining with || and splitting id lists into configurable pages.
 * getSqlLikeClause adds an ESCAPE clause only when the input needs escaping.
 */
package com.hp.nas.query.dialect;

import com.hp.nas.query.adhoc.definition.Column;
import com.soldator.util.config.Config;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.time.FastDateFormat;

public class OracleDialect extends DatabaseDialect {

    /**
     * This Java pattern and oracleDateFormat describe the same layout and must change together,
     * since asToDateFunction pairs them in one to_date call.
     */
    private FastDateFormat fmt = FastDateFormat.getInstance("MM-dd-yyyy HH:mm:ss");
    private static final String oracleDateFormat = "MM-DD-YYYY HH24:MI:SS";

    public DatabaseType getDatabaseType() {
        return DatabaseType.Oracle;
    }

    /**
     * With offset 20 and limit 10, endAt is 30: the inner query is cut at rownum <= 30 and the
     * outer keeps rownum_ > 20, giving rows 21 to 30. With offset 0 a single wrapper with rownum
     * <= limit is enough. A query with no select keyword comes back unchanged.
     */
    public String getLimitString(String query, int offset, int limit) {
        // search for the select keyword
        int selectIndexOracle = findIndexOfIgnoringCase(query, "select");
        if(selectIndexOracle == -1) {
            return query;
        }

        int endAt = offset + limit;

        // The FIRST_ROWS hint is added only when the query carries no optimizer hint of its own.
        String hint = "";
        if(query.indexOf("/*+") < 0) {
            hint = "/*+ FIRST_ROWS */";
        }

        StringBuilder pagingSelect = new StringBuilder(query.length() + 120);
        if(offset > 0) {
            pagingSelect.append("select * from ( select row_.*, rownum rownum_ from ( ");
        } else {
            pagingSelect.append("select * ").append(hint).append(" from ( " );
        }

        // grab the rest of the query after the select keyword and the character following it
        String subQuery = query.substring(selectIndexOracle + 7);

        // add back in select keyword, query and then add in pagination
        pagingSelect.append("select ").append(hint).append(" ").append(subQuery);


        // ROWNUM is assigned as rows are returned, so a filter like rownum > 20 matches nothing;
        // the offset must be applied to the rownum_ alias in an outer query.
        if(offset > 0) {
            pagingSelect.append(" ) row_ where rownum <= ")
                    .append(endAt)
                    .append(") where rownum_ > ")
                    .append(offset);
        } else {
            pagingSelect.append(" ) where rownum <= ").append(endAt);
        }

        return pagingSelect.toString();
    }

    /**
     * Returns the first case-insensitive position of phrase, or -1 when it is absent or longer
     * than query.
     */
    private int findIndexOfIgnoringCase(String query, String phrase) {
        for(int idx = 0; idx + phrase.length() <= query.length(); idx++) {
            if(query.regionMatches(true, idx, phrase, 0, phrase.length())) return idx;
        }
        return -1;
    }

    public String asToDateFunction(Date date) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("to_date('").append(fmt.format(date)).append("','").append(oracleDateFormat).append("')");
        return sb.toString();
    }

    public String asPercentage(Column numerator, Column denominator) {
        StringBuilder sb = new StringBuilder(256);
        // decode replaces a zero denominator with 1, so a division by zero yields the numerator
        // instead of an error.
        sb.append(numerator.getQualifiedColumnName(this)).append("/decode(").append(denominator.getQualifiedColumnName(this)).append(",0,1,").append(denominator.getQualifiedColumnName(this)).append(")");
        return sb.toString();
    }

    /**
     * An empty set yields an empty string; without a default each column goes through the column's
     * own convertToString with this dialect.
     */
    public String concatenate(Set columns, String defaultValue, String sep) {
        StringBuilder sb = new StringBuilder(256);
        int ct = 0;
        for(Iterator iterator = columns.iterator(); iterator.hasNext();) {
            Column column = (Column)iterator.next();
            if(ct++ > 0) {
                if(sep != null && sep.length() != 0) {
                    sb.append("||'").append(sep).append("'||");
                } else {
                    sb.append("||");
                }
            }
            if(defaultValue != null)
                sb.append(nullValueFunction(column, defaultValue));
            else
                sb.append(column.convertToString(this));
        }
        return sb.toString();
    }

    public String convertToString(Column column) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("to_char(");
        sb.append(column.getQualifiedColumnName(this));
        sb.append(")");
        return sb.toString();
    }

    public String nullValueFunction(Column column, String defaultValue) {
        StringBuilder buffer = new StringBuilder(256);
        buffer.append("NVL(");
        buffer.append(column.getQualifiedColumnName(this));
        buffer.append(",'");
        buffer.append(defaultValue);
        buffer.append("')");
        return buffer.toString();
    }

    public char getWildcardEscapeChar() {
        return '!';
    }

    public String getSqlLikeClause(String inputValue) {
        String sqlLikeClause = super.getSqlLikeClause(inputValue);
        // ESCAPE is appended only when the input held %, _ or !; its trailing open quote relies on
        // the caller's closing quote, so the result must sit inside a single-quoted literal.
        if(inputValue.indexOf("%") < 0 && inputValue.indexOf("_") < 0 && inputValue.indexOf(getWildcardEscapeChar()) < 0) {
            return sqlLikeClause;
        }
        return sqlLikeClause + "' ESCAPE '" + getWildcardEscapeChar();
    }

    public String[] buildListFromIDs(List<Integer> missingIDs) {
        // Page size comes from the database/idset_page_size setting, defaulting to MAX_IDS_IN_SET,
        // which matches Oracle's limit of 1000 expressions per IN list.
        return buildListFromIDs(missingIDs, Config.getConfig().get("database/idset_page_size", MAX_IDS_IN_SET));
    }

}
