package com.pelsavia.database.common.container;

/**
 * Rules a row container asks while rows are read: which rows to keep, which columns to clean,
 * which columns to write as Base64 and whether empty strings count as null.
 */
public interface RowScrubber
{
    /**
     * @return true if the table has scrubbing rules, so its rows go through keepRow
     */
    public boolean needsScrub(String table);

    /**
     * @return true if the column of the table must be cleaned
     */
    public boolean needsScrub(String table, String column);

    /**
     * @return true if the column of the table is always written as Base64
     */
    public boolean forceBase64(String table, String column);

    /**
     * @return true if the table is left out of the copy
     */
    public boolean isExcluded(String table);

    /**
     * @return true if an empty string of the column is treated as null
     */
    public boolean treatEmptyStringsAsNull(String table, String column);

    /**
     * @return false to drop the row
     */
    public boolean keepRow(RowContainer rc);

    /**
     * Clean the value of the element
     * 
     * @return the cleaned element
     */
    public RowElement clean(RowElement elem);
}
