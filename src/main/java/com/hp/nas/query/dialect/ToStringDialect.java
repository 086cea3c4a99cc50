/*
 * A dialect for no database, reached only through its single static instance; most builders return
 * an empty string, getDatabaseType returns null, and asPercentage renders (numerator/denominator)
 * from the columns' toString.
 */
package com.hp.nas.query.dialect;

import com.hp.nas.query.adhoc.definition.Column;

import java.util.Date;
import java.util.Set;

public class ToStringDialect extends DatabaseDialect {

    public static final DatabaseDialect instance = new ToStringDialect();

    private ToStringDialect() {
    }

    public DatabaseType getDatabaseType() {
        return null;
    }

    public String getLimitString(String query, int offset, int limit) {
        return "";
    }

    public String asToDateFunction(Date date) {
        return "";
    }

    public String asPercentage(Column numerator, Column denominator) {
        return "(" + numerator + "/" + denominator + ")";
    }

    public String concatenate(Set columns, String defaultValue, String sep) {
        return "";
    }

    public String convertToString(Column column) {
        return "";
    }

    public String nullValueFunction(Column column, String defaultValue) {
        return "";
    }

    /**
     * Char 0 becomes the escape character, so the inherited getSqlLikeClause prefixes it only
     * before %, _ and char 0 itself.
     */
    public char getWildcardEscapeChar() {
        return 0;
    }


}
