package com.hp.nas.query.adhoc.definition;

import com.hp.nas.query.dialect.DatabaseDialect;

/**
 * A column of a query: the table it belongs to and its name.
 */
public class Column {
	private final String m_tableName;
	private final String m_columnName;

	/**
	 * @param tableName the table or its alias in the query; null for an unqualified column
	 */
	public Column(String tableName, String columnName) {
		m_tableName = tableName;
		m_columnName = columnName;
	}

	/**
	 * Returns "table.column" (the column alone without a table), as the dialect writes it.
	 */
	public String getQualifiedColumnName(DatabaseDialect dialect) {
		return m_tableName == null ? m_columnName : m_tableName + "." + m_columnName;
	}

	/**
	 * Returns the dialect's expression for the column's value as text.
	 */
	public String convertToString(DatabaseDialect dialect) {
		return dialect.convertToString(this);
	}

	public String toString() {
		return getQualifiedColumnName(null);
	}
}
