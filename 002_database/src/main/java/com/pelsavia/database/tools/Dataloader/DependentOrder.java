/*
 * Orders a list of tables so that each comes after the tables it references, using the reference
 * lists from DataDictionary.getRefTables. getOrderList builds the dictionary, the result list and
 * the visited set, then walks the source tables depth first through processTable. Referenced
 * tables outside the source list are walked through but never added. For example, if A references
 * B and the input is [A, B], B is added first, giving [B, A]. processTable depends on getOrderList
 * having set up dd, list and m_visited first.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.tools.DatabaseToolException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class DependentOrder
{
    private final Connection m_conn;
    private final DatabaseConnection m_dbconn;
    private final List<String> m_source_list;
    /**
     * Result list, filled in post-order by processTable, so a table lands after everything it
     * references.
     */
    List<String> list;
    DataDictionary dd;
    private Set<String> m_visited;

    public DependentOrder(DatabaseConnection dbconn, List<String> source_list)
    {
        m_conn = dbconn.getConnection();
        m_dbconn = dbconn;
        m_source_list = source_list;
    }

    /**
     * Visits the tables this one refers to, depth first, and then adds this table if it is in the
     * source list and not yet added. Each table is visited once, so reference cycles end.
     */
    void processTable(String tablename) throws DatabaseToolException
    {
        m_visited.add(tablename);
        ArrayList<String> deptabs;
        try
        {
            deptabs = dd.getRefTables(m_dbconn,tablename);
        }
        catch (SQLException e)
        {
            throw new DatabaseToolException(e.getMessage());
        }
        for (Iterator<String> i = deptabs.iterator(); i.hasNext();)
        {
            String reftab = i.next();
            if (!m_visited.contains(reftab))
            {
                processTable(reftab);
            }
        }
        if (m_source_list.contains(tablename) && !list.contains(tablename))
        {
            list.add(tablename);
        }
    }

    @SuppressWarnings("boxing")
    public List<String> getOrderList() throws DatabaseToolException
    {
        try
        {
            dd = new DataDictionary(m_conn);
        }
        catch (SQLException e)
        {
            throw new DatabaseToolException(e.getMessage());
        }
        list = new ArrayList<String>();
        m_visited = new HashSet<String>();
        for (Iterator<String> i = m_source_list.iterator(); i.hasNext();)
        {
            String tablename = i.next();
            if (!list.contains(tablename))
            {
                processTable(tablename);
            }
        }
        // Rejects a result that has grown longer than the input list.
        if (list.size() > m_source_list.size())
        {
            throw new DatabaseToolException("Ordered list has different size "+
                                                    list.size() + "(" + m_source_list.size() + ")");

        }
        return list;
    }
}
