package com.pelsavia.database.common.container;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A row of a table: its named elements (columns) in column order, and the scrubber whose rules
 * apply to them.
 */
public class RowContainer
{
    private String m_name;
    private RowScrubber m_scrubber;
    private final ArrayList<RowElement> m_elements = new ArrayList<RowElement>();

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public RowScrubber getScrubber()
    {
        return m_scrubber;
    }

    public void setScrubber(RowScrubber scrubber)
    {
        m_scrubber = scrubber;
    }

    public void addElement(RowElement re)
    {
        m_elements.add(re);
    }

    /**
     * @param index the column number, counting from 1
     * @return the element
     */
    public RowElement get(int index)
    {
        // Columns count from 1, as in JDBC, so index 0 throws IndexOutOfBoundsException.
        return m_elements.get(index - 1);
    }

    /**
     * @return the element of the given name, ignoring case, or null when absent
     */
    public RowElement get(String name)
    {
        for (RowElement re : m_elements)
        {
            // A linear scan. When names clash ignoring case, the element added first is returned.
            if (re.getName().equalsIgnoreCase(name))
            {
                return re;
            }
        }
        return null;
    }

    public Iterator<RowElement> iterator()
    {
        return m_elements.iterator();
    }

    /**
     * Set every element's value to null
     */
    public void clearValues()
    {
        for (RowElement re : m_elements)
        {
            re.setValue(null);
        }
    }

    /**
     * @return true if the scrubber has rules for the table
     */
    public boolean needsScrub(String table)
    {
        // Without a scrubber, nothing is scrubbed or forced to Base64.
        return m_scrubber != null && m_scrubber.needsScrub(table);
    }

    /**
     * @return true if the scrubber writes the column as Base64
     */
    public boolean forceBase64(String table, String column)
    {
        return m_scrubber != null && m_scrubber.forceBase64(table, column);
    }

    /**
     * Let the scrubber clean the non-null values of the columns it has rules for
     */
    public void scrub()
    {
        if (m_scrubber == null)
        {
            return;
        }
        for (RowElement re : m_elements)
        {
            // The row's own name serves as the table name for the rules. Null values are skipped,
            // so clean never receives one.
            if (m_scrubber.needsScrub(m_name, re.getName()) && re.getValue() != null)
            {
                m_scrubber.clean(re);
            }
        }
    }
}
