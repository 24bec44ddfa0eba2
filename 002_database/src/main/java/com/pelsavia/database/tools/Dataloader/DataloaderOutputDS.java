/*
 * The target of a load: it can empty the target tables, gives the SQLRowInserter that rows are
 * written through, lists its tables, takes events, and is told when each table starts and when it
 * finishes.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.tools.DatabaseToolException;

import java.util.List;

/**
 * A target of table data for the Dataloader.
 */
public interface DataloaderOutputDS
{
    public DSType getDSType();

    public void clearTargetTables(List<String> tables) throws DatabaseToolException;

    public SQLRowInserter getInserter();

    public List<String> getTableList() throws DatabaseToolException;

    public void addSqlDataloaderEvent(DataloaderEvent event);

    public void beforeTableStarted(String tableName) throws DatabaseToolException;

    public void afterTableFinished(String tablename) throws DatabaseToolException;
}
