/*
 * Builds SQL Server fragments: paging by inserting TOP, dates through convert style 120,
 * CASE-guarded division, + concatenation and ISNULL defaults. Offsets are reported as unsupported
 * because TOP only caps rows from the start.
 */
package com.hp.nas.query.dialect;

import com.hp.nas.query.adhoc.definition.Column;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.time.FastDateFormat;

public class SqlServerDialect extends DatabaseDialect {

    private FastDateFormat fmt = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    public DatabaseType getDatabaseType() {
        return DatabaseType.SqlServer;
    }

    /**
     * TOP goes right after the first select, or after select distinct when that is where the first
     * select starts; select distinct a from t with offset 5 and limit 10 becomes select distinct
     * TOP 15 a from t.
     */
    public String getLimitString(String query, int offset, int limit) {
        int selectIndex = query.toLowerCase().indexOf("select");
        int selectDistinctIndex = query.toLowerCase().indexOf("select distinct");

        if(selectIndex == -1 && selectDistinctIndex == -1)
            return query;

        // Equal indexes mean the first select begins select distinct, 15 characters; otherwise
        // only the 6-character keyword is skipped.
        selectIndex += selectDistinctIndex == selectIndex ? 15 : 6;
        return (new StringBuilder(query.length() + 8)).append(query).insert(selectIndex, " TOP " + (limit + offset)).toString();
    }

    /**
     * getLimitString asks for limit + offset rows, so the rows before the offset are part of its
     * result.
     */
    public boolean supportsOffsets() {
        return false;
    }

    public String asToDateFunction(Date date) {
        StringBuilder sb = new StringBuilder(100);
        // Style 120 reads yyyy-mm-dd hh:mi:ss, the layout fmt produces.
        sb.append("convert(datetime,'").append(fmt.format(date)).append("',120)");
        return sb.toString();
    }

    public String asPercentage(Column numerator, Column denominator) {
        StringBuilder sb = new StringBuilder(256);
        // Zero denominators become 1, multiplying by 1.0 avoids integer division, and the result
        // is cast to double-precision FLOAT(53).
        sb.append("CAST (").append(numerator.getQualifiedColumnName(this)).append(" * 1.0 /")
                .append("(CASE WHEN ").append(denominator.getQualifiedColumnName(this)).append("=0 THEN 1 ELSE ")
                .append(denominator.getQualifiedColumnName(this)).append(" END) as FLOAT(53))");
        return sb.toString();
    }

    public String concatenate(Set columns, String defaultValue, String sep) {
        StringBuilder sb = new StringBuilder(256);
        int ct = 0;
        for(Iterator iterator = columns.iterator(); iterator.hasNext();) {
            Column column = (Column)iterator.next();
            if(ct++ > 0) {
                if(sep != null && sep.length() != 0) {
                    sb.append("+'").append(sep).append("'+");
                } else {
                    sb.append("+");
                }
            }
            if(defaultValue != null)
                sb.append(nullValueFunction(column, defaultValue));
            else
                sb.append(convertToString(column));
        }
        return sb.toString();
    }

    /**
     * A null column becomes '0' so that + concatenation, which yields null when any operand is
     * null, still returns text.
     */
    public String convertToString(Column column) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("CAST(ISNULL(");
        sb.append(column.getQualifiedColumnName(this));
        sb.append(",'0') AS VARCHAR(MAX))");
        return sb.toString();
    }

    public String nullValueFunction(Column column, String defaultValue) {
        StringBuilder buffer = new StringBuilder(256);
        buffer.append("ISNULL(");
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
        if(inputValue.indexOf("%") < 0 && inputValue.indexOf("_") < 0 && inputValue.indexOf(getWildcardEscapeChar()) < 0) {
            return sqlLikeClause;
        }
        return sqlLikeClause + "' ESCAPE '" + getWildcardEscapeChar();
    }


}
