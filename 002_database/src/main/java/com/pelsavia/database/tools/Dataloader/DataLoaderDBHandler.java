/*
 * Inserts rows into the target through SQLRowInserter and commits in batches. Each row is added,
 * and every commit-point rows the batch is executed, the target committed, the shared batch
 * counter reset and progress reported. The inserter and dataloader fields must be set before the
 * first call. Failures are recorded in failMetadata and lastMessage and reported as load errors
 * rather than thrown.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.container.RowContainer;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.common.container.XMLRowHandler;
import com.pelsavia.database.common.logging.Log;

import java.sql.SQLException;

class DataLoaderDBHandler implements XMLRowHandler {

    public SQLRowInserter inserter;
    public boolean failMetadata = false;
    public String lastMessage = null;
    public boolean failLoad = false;
    public int failedRows = 0;
    public Dataloader dataloader;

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
    public void processRow(RowContainer rc,int row) {
        try {
            dataloader.sendRowBegin();
            inserter.insert(rc);
            dataloader.sendRowComplete();
            // Row numbers start at 1, so with a commit point of 500 the flush follows rows 500,
            // 1000 and so on. A commit point of zero throws ArithmeticException, which is not
            // caught here.
            if ( row %  dataloader.getCommitPoint() == 0) {
                inserter.executeBatch();
                dataloader.targetCommit();
                SQLRowInserter.batchRowCounter = 0;
                dataloader.sendTableProgress();
            } 
        } catch (SQLException e) {
            // Only this row fails; the caller's loop goes on to the next row.
            logError(rc, row, e.getMessage(), e);
            e.printStackTrace();
            dataloader.sendDataLoadError(e);
        }
   }
   
    private void logError(RowContainer rc, int row, String message,
            Throwable e) {
        failMetadata = true;
        lastMessage = message;

        Log.error("Error: table=" + dataloader.getCurrentTable() + ":" + message);
    }// logError  
    
        
    @Override
    public void finishedProcessingRows() {
    }

    @Override
    public void processLeftOutRows() {
        // Executes and commits the rows left after the last commit point, then reports progress
        // and resets the shared counter.
        try {
            inserter.executeBatch();
            dataloader.targetCommit();
            dataloader.sendTableProgress();
            SQLRowInserter.batchRowCounter = 0;
        } catch (SQLException e) {
                dataloader.sendDataLoadError(e);
        }
    }

}
