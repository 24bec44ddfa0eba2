package com.pelsavia.database.common.container;

/**
 * Implement This Handler to work with RowDataHandler
 * 
 * @see RowDataHandler
 */
public interface XMLRowHandler
{
    /**
     * Indicates that metadata is now complete and rows will follow
     * 
     * @param metadata
     *            The metadata for this row
     */
    public void processMetaData(RowContainer metadata);

    /**
     * Handle the given row in some implementation specific way
     * 
     * @param row
     *            The row that should be processed
     * @param rowIndex
     *            The index of this row in the series of all rows handled against
     *            this handler
     */
    public void processRow(RowContainer row, int rowIndex);

    /**
     * Called once all rows have been processed
     */
    public void finishedProcessingRows();

    /**
     * Process rows that were left out earlier
     */
    public void processLeftOutRows();    
}
