/*
 * Holds the state of a Dataloader run for its listeners as plain values: table counts, rows
 * processed, elapsed time, the current table, and for a failure the exception and the insert
 * statement. Each value is set separately, and a value that is never set stays 0 or null.
 */
package com.pelsavia.database.tools.Dataloader;

/**
 * The state of a Dataloader run sent to its listeners.
 */
public class DataloaderEvent
{
    private int m_totalTables;
    private int m_tablesProcessed;
    private int m_rowsProcessed;
    /**
     * The time is held in seconds as a double, so fractions of a second are kept.
     */
    private double m_elapsedSeconds;
    private String m_tableName;
    /**
     * Null unless the event reports an error.
     */
    private Exception m_exception;
    private String m_insertStatement;

    public void setTotalTables(int totalTables)
    {
        m_totalTables = totalTables;
    }

    public void setTablesProcessed(int tablesProcessed)
    {
        m_tablesProcessed = tablesProcessed;
    }

    public int getRowsProcessed()
    {
        return m_rowsProcessed;
    }

    public void setRowsProcessed(int rowsProcessed)
    {
        m_rowsProcessed = rowsProcessed;
    }

    public double getElapsedSeconds()
    {
        return m_elapsedSeconds;
    }

    public void setElapsedSeconds(double elapsedSeconds)
    {
        m_elapsedSeconds = elapsedSeconds;
    }

    public String getTableName()
    {
        return m_tableName;
    }

    public void setTableName(String tableName)
    {
        m_tableName = tableName;
    }

    public Exception getException()
    {
        return m_exception;
    }

    public void setException(Exception exception)
    {
        m_exception = exception;
    }

    public void setInsertStatement(String insertStatement)
    {
        m_insertStatement = insertStatement;
    }
}
