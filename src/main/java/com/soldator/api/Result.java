package com.soldator.api;

import com.soldator.formatting.VOFormatter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The result of a command run through the Java API (Session.exec): whether it succeeded, its
 * status (the command's code, e.g. "200", or "GEN_FAILURE"), and its output: either text or a
 * ResultSet of value objects, one row a value object and one column a field of it, named as its
 * getter without "get" (UserID, PrimaryIPAddress). A failure carries the stack trace of its
 * exception, if any.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean m_succeeded;
    private String m_returnStatus;
    private String m_text;
    private String m_stackTrace;
    private CachedRowSet m_resultSet;

    /**
     * A result without output.
     */
    public Result(boolean succeeded, String returnStatus, String stackTrace) {
        this(succeeded, returnStatus, null, stackTrace);
    }

    public Result(boolean succeeded, String returnStatus, String text, String stackTrace) {
        m_succeeded = succeeded;
        m_returnStatus = returnStatus;
        m_text = text;
        m_stackTrace = stackTrace;
    }

    /**
     * A successful result with text output.
     */
    public Result(String text, String returnStatus) {
        this(true, returnStatus, text, null);
    }

    /**
     * A successful result whose output is the value objects as a ResultSet.
     *
     * @param voClass the class of the value objects (its fields are the columns, even of no rows)
     */
    public Result(Collection valueObjects, Class voClass, String returnStatus) throws SQLException {
        this(true, returnStatus, null, null);
        Map<String,Method> fields = VOFormatter.getFields(voClass);
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        meta.setColumnCount(fields.size());
        int column = 1;
        for (Map.Entry<String,Method> field : fields.entrySet()) {
            meta.setColumnName(column, field.getKey());
            meta.setColumnLabel(column, field.getKey());
            meta.setColumnType(column, sqlType(field.getValue().getReturnType()));
            meta.setNullable(column, ResultSetMetaData.columnNullable);
            column++;
        }
        m_resultSet = RowSetProvider.newFactory().createCachedRowSet();
        m_resultSet.setMetaData(meta);
        for (Iterator it = valueObjects.iterator(); it.hasNext();) {
            Object vo = it.next();
            // a new row goes after the current one: the last
            m_resultSet.last();
            m_resultSet.moveToInsertRow();
            column = 1;
            for (Method getter : fields.values()) {
                Object value;
                try {
                    value = getter.invoke(vo);
                } catch (Exception e) {
                    throw new SQLException(getter.getName() + ": " + e, e);
                }
                if (value == null) {
                    m_resultSet.updateNull(column);
                } else if (value instanceof Date) {
                    m_resultSet.updateTimestamp(column, new Timestamp(((Date) value).getTime()));
                } else {
                    m_resultSet.updateObject(column, value);
                }
                column++;
            }
            m_resultSet.insertRow();
            m_resultSet.moveToCurrentRow();
        }
        m_resultSet.beforeFirst();
    }

    private static int sqlType(Class type) {
        if (type == String.class) {
            return Types.VARCHAR;
        } else if (type == Integer.class || type == int.class) {
            return Types.INTEGER;
        } else if (type == Short.class || type == short.class) {
            return Types.SMALLINT;
        } else if (type == Long.class || type == long.class) {
            return Types.BIGINT;
        } else if (type == Boolean.class || type == boolean.class) {
            return Types.BOOLEAN;
        } else if (type == Double.class || type == double.class) {
            return Types.DOUBLE;
        } else if (type == Float.class || type == float.class) {
            return Types.REAL;
        } else if (Date.class.isAssignableFrom(type)) {
            return Types.TIMESTAMP;
        }
        return Types.NUMERIC;
    }

    /**
     * @return the output as a ResultSet, or null when the output is text
     */
    public ResultSet getResultSet() {
        return m_resultSet;
    }

    /**
     * @return the output as text (or the error of a failure), or null when the output is a
     *         ResultSet
     */
    public String getText() {
        return m_text;
    }

    public boolean getSucceeded() {
        return m_succeeded;
    }

    public String getReturnStatus() {
        return m_returnStatus;
    }

    public String getStackTrace() {
        return m_stackTrace;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(64);
        sb.append(m_succeeded ? "Succeeded" : "Failed").append(" (").append(m_returnStatus).append(')');
        if (m_resultSet != null) {
            sb.append(": ").append(m_resultSet.size()).append(" rows");
        } else if (m_text != null) {
            sb.append(": ").append(m_text);
        }
        if (m_stackTrace != null) {
            sb.append('\n').append(m_stackTrace);
        }
        return sb.toString();
    }
}
