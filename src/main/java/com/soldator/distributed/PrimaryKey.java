/*
 * Collects a table's key column names, with a parallel array of their positions, starting with one
 * column and growing through addColumn.
 */
package com.soldator.distributed;

public class PrimaryKey {

    private static final int MAX_COLUMN_COUNT = 5;
    
    public String  m_table;
    public String[] m_columns;
    public int[] m_pos;
    public int m_columnCount;
    
    public PrimaryKey(String table, String column, int pos) {
        m_columns = new String[MAX_COLUMN_COUNT];
        m_pos     = new int[MAX_COLUMN_COUNT];
        
        m_table = table;
        m_columns[0] = column;
        m_pos[0] = pos;
        m_columnCount = 1;
    }
    
    /**
     * Holds at most five columns; a sixth call runs past the fixed arrays and throws.
     */
    public void addColumn(String column, int pos) {
        m_columns[m_columnCount] = column;
        m_pos[m_columnCount] = pos;
        m_columnCount++;
    }
}
