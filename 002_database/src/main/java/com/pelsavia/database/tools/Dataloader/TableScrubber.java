package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.container.RowContainer;
import com.pelsavia.database.common.container.RowElement;
import com.pelsavia.database.common.container.RowScrubber;

import java.util.HashSet;
import java.util.Set;

/**
 * Scrubbing rules by table and column (names ignore case): columns to clean, tables to leave
 * out, columns always written as Base64 and columns whose empty strings are kept. The base
 * class keeps every row and cleans nothing; subclasses override keepRow and clean.
 */
public class TableScrubber implements RowScrubber
{
    private final Set<String> m_scrubTables = new HashSet<String>();
    private final Set<String> m_scrubColumns = new HashSet<String>();
    private final Set<String> m_excluded = new HashSet<String>();
    private final Set<String> m_forceBase64 = new HashSet<String>();
    private final Set<String> m_allowEmptyString = new HashSet<String>();

    private static String key(String table, String column)
    {
        // Example: ("task", "Name") gives "TASK.NAME", so lookups ignore case.
        return (table + "." + column).toUpperCase();
    }

    /**
     * The column of the table needs cleaning; an empty column marks only the table.
     */
    public void add(String table, String column)
    {
        // Marking the table makes needsScrub(table) true even when the column key, e.g. "TASK."
        // for an empty column, matches no real column.
        m_scrubTables.add(table.toUpperCase());
        m_scrubColumns.add(key(table, column));
    }

    public void addExcluded(String table)
    {
        m_excluded.add(table.toUpperCase());
    }

    public void addForceBase64(String table, String column)
    {
        m_forceBase64.add(key(table, column));
    }

    public void addAllowEmptyString(String table, String column)
    {
        m_allowEmptyString.add(key(table, column));
    }

    public boolean needsScrub(String table)
    {
        // A null table is never scrubbed.
        return table != null && m_scrubTables.contains(table.toUpperCase());
    }

    public boolean needsScrub(String table, String column)
    {
        return m_scrubColumns.contains(key(table, column));
    }

    public boolean forceBase64(String table, String column)
    {
        return m_forceBase64.contains(key(table, column));
    }

    public boolean isExcluded(String table)
    {
        return m_excluded.contains(table.toUpperCase());
    }

    public boolean treatEmptyStringsAsNull(String table, String column)
    {
        // Empty strings count as null unless the column was added with addAllowEmptyString.
        return !m_allowEmptyString.contains(key(table, column));
    }

    public boolean keepRow(RowContainer rc)
    {
        // The base rules keep every row and return each element unchanged.
        return true;
    }

    public RowElement clean(RowElement elem)
    {
        return elem;
    }
}
