package com.pelsavia.database.tools;

import com.pelsavia.database.PrimaveraDatabaseException;

/**
 * Thrown by the database tools; carries the SQL that failed, if any.
 */
public class DatabaseToolException extends PrimaveraDatabaseException
{
    /**
     * Never null, because the setter turns null into an empty string. Callers can test it with
     * isEmpty.
     */
    private String m_sql = "";

    public DatabaseToolException(String message)
    {
        super(message);
    }

    public DatabaseToolException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DatabaseToolException(String message, int errorCode, String sqlState, Throwable cause)
    {
        // the error code and SQL state stay readable on the cause
        super(message, cause);
    }

    /**
     * @return the SQL that failed, or an empty string.
     */
    public String getSql()
    {
        return m_sql;
    }

    public void setSql(String sql)
    {
        m_sql = (sql == null) ? "" : sql;
    }
}
