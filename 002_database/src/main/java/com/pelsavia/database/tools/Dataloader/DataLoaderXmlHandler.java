/*
 * Adds each row to the SQLRowInserter batch and reports the start and end of each row to the
 * Dataloader, but it neither executes the batch per row nor commits. Only finishedProcessingRows
 * executes the batch; processLeftOutRows, which DBRowGenerator calls, does nothing. An insert
 * failure sets failMetadata and lastMessage, is logged with the row's first columns and is
 * reported as a load error without stopping the load.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.container.RowContainer;
import com.pelsavia.database.common.container.RowElement;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.common.container.XMLRowHandler;
import com.pelsavia.database.common.logging.Log;

import java.sql.SQLException;
import java.util.Iterator;

class DataLoaderXmlHandler implements XMLRowHandler {

     
    public SQLRowInserter inserter;
    public boolean failMetadata = false;
    public String lastMessage = null;
    public boolean failLoad = false;
    public int failedRows = 0;
    public Dataloader dataloader;

    public DataLoaderXmlHandler() {
    }

    @Override
    public void processMetaData(RowContainer rc) {
        try {
            inserter.initializeMetaData(dataloader.getCurrentTable(), rc);
        } catch (SQLException e) {
            failMetadata = true;
            lastMessage = e.getMessage();
        }
    }
    @Override
    public void processRow(RowContainer rc,int row)  {
        try {
            dataloader.sendRowBegin();
            inserter.insert(rc);
            dataloader.sendRowComplete();
        } catch (SQLException e) {
                logError(rc, row, e.getMessage(), e);
                 e.printStackTrace();
                 dataloader.sendDataLoadError(e);
        }
    }

    private void logError(RowContainer rc, int row, String message,
            Throwable e) {
        failMetadata = true;
        lastMessage = message;

        // log the first two columns of the failed row
        Log.error("Error: table=" + dataloader.getCurrentTable() + ":" + message);
        Iterator<RowElement> i = rc.iterator();
        // Logs at most the first two columns; a row with one column logs one line and an empty row
        // logs none.
        for (int j = 1; (i.hasNext()) && (j <= 2); j++) {
            RowElement re = i.next();
            Log.error("Failed column " + String.valueOf(j) + " name " +
                    re.getName() + " value: " + re.getValue());
        }
    }// logError

    /**
     * Does nothing; the handler holds no resources of its own.
     */
    public void close() {
    }

    @Override
    public void finishedProcessingRows() {
        try {
            // A batch failure is only logged, and no commit is made here.
            inserter.executeBatch();
        } catch (SQLException e) {
            Log.error("Failed to execute batch statement", e);
        }
    }

    @Override
    public void processLeftOutRows() {
        
    }
}
