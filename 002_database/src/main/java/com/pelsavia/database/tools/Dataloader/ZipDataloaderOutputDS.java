/*
 * Output data source that reports the FILE type but does no work: clearing and the event hooks are
 * empty, and getInserter and getTableList return null.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.tools.DatabaseToolException;

import java.util.List;

public class ZipDataloaderOutputDS implements DataloaderOutputDS
{

    public DSType getDSType()
    {
        return DSType.FILE;
    }

    /**
     * The list passed in is ignored; no target tables are cleared.
     */
    public void clearTargetTables(List<String> alltables)
            throws DatabaseToolException
    {
        
    }

    public SQLRowInserter getInserter()
    {
        return null;
    }

    public List<String> getTableList() throws DatabaseToolException
    {
        return null;
    }

    public void addSqlDataloaderEvent(DataloaderEvent event)
    {
    }

    public void beforeTableStarted(String tableName)
    {
    }

    public void afterTableFinished(String tablename)
    {
    }
    
}
