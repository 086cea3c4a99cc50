/*
 * Builds MySQL fragments for the shared dialect contract, using LIMIT for paging, TIMESTAMP
 * literals, IFNULL for null defaults and CONCAT for joining columns.
 */
package com.hp.nas.query.dialect;

import com.hp.nas.query.adhoc.definition.Column;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.time.FastDateFormat;

public class MySqlDialect extends DatabaseDialect {

    private FastDateFormat fmt = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    public DatabaseType getDatabaseType() {
        return DatabaseType.MySql;
    }

    /**
     * With offset 20 and limit 10 this appends " limit 20,10"; offset 0 gives just " limit 10".
     */
    public String getLimitString(String query, int offset, int limit) {
        StringBuilder sb = new StringBuilder(query.length() + 20);
        sb.append(query);

        sb.append(" limit ");
        if(offset > 0) {
            sb.append(offset);
            sb.append(",");
        }
        sb.append(limit);

        return sb.toString();
    }

    /**
     * The yyyy-MM-dd HH:mm:ss layout of fmt is the form TIMESTAMP parses.
     */
    public String asToDateFunction(Date date) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("TIMESTAMP('");
        sb.append(fmt.format(date));
        sb.append("')");
        return sb.toString();
    }

    public String asPercentage(Column numerator, Column denominator) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(numerator.getQualifiedColumnName(this)).append(" * 1.0 /").append(denominator.getQualifiedColumnName(this));
        return sb.toString();
    }

    /**
     * An empty set yields an empty string rather than CONCAT(); a non-empty separator becomes an
     * extra quoted argument between column expressions, e.g. CONCAT(x,'-',y).
     */
    public String concatenate(Set columns, String defaultValue, String sep) {
        StringBuilder sb = new StringBuilder(256);
        int ct = 0;
        if(columns.size() > 0) {
            sb.append("CONCAT(");
        }
        for(Iterator iterator = columns.iterator(); iterator.hasNext();) {
            Column column = (Column)iterator.next();
            if(ct++ > 0) {
                if(sep != null && sep.length() != 0) {
                    sb.append(",'").append(sep).append("',");
                } else {
                    sb.append(',');
                }
            }
            if(defaultValue != null)
                sb.append(nullValueFunction(column, defaultValue));
            else
                sb.append(convertToString(column));
        }

        if(columns.size() > 0) {
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * Nulls become 0 before the cast, so a null column still contributes text; CONCAT would
     * otherwise return null for the whole result.
     */
    public String convertToString(Column column) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("CAST(IFNULL(");
        sb.append(column.getQualifiedColumnName(this));
        sb.append(",0) AS CHAR(256))");
        return sb.toString();
    }

    public String nullValueFunction(Column column, String defaultValue) {
        StringBuilder buffer = new StringBuilder(256);
        buffer.append("IFNULL(");
        buffer.append(column.getQualifiedColumnName(this));
        buffer.append(",'");
        buffer.append(defaultValue);
        buffer.append("')");
        return buffer.toString();
    }

    public char getWildcardEscapeChar() {
        return '\\';
    }

    /**
     * Backslashes are doubled here and each is then escaped again by the base method, because
     * backslash serves as both the string-literal escape and the LIKE escape; a\b ends up as
     * %a\\\\b%.
     */
    public String getSqlLikeClause(String inputValue) {
        return super.getSqlLikeClause(inputValue.replace("\\", "\\\\"));
    }
}
