package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.tools.DatabaseToolException;

import java.util.List;

/**
 * A source of table data for the Dataloader.
 */
public interface DataloaderInputDS
{
    /**
     * The kind of source, so callers can tell a database from other inputs.
     */
    public DSType getDSType();

    /**
     * Prepare the source to hand rows to the inserter
     */
    public void init(SQLRowInserter inserter, Dataloader loader) throws DatabaseToolException;

    /**
     * Prepare the source to hand the rows of the table to the inserter
     */
    public void init(String tableName, SQLRowInserter inserter, Dataloader loader) throws DatabaseToolException;

    /**
     * Names of the tables this source can supply.
     */
    public List<String> getTableList() throws DatabaseToolException;
}
