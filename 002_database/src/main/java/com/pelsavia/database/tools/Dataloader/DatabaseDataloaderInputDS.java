/*
 * Supplies table data from a live database. getTableList reads the table names through a
 * DataDictionary on the connection, and init joins the source to the load by giving the one
 * DBRowGenerator a new DataLoaderDBHandler. The handler and the generator are both given the same
 * inserter and loader, so each row the generator produces reaches the target through that
 * inserter.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.tools.DatabaseToolException;

import java.sql.SQLException;
import java.util.List;

/**
 * Input source that reads tables from a live database through a DBRowGenerator, whose rows go
 * to the target through a DataLoaderDBHandler.
 */
public class DatabaseDataloaderInputDS implements DataloaderInputDS
{
    private final DatabaseConnection m_dbConnection;
    /**
     * One generator is kept for the whole life of the source; each call to init replaces its
     * handler, inserter and loader.
     */
    private final DBRowGenerator m_dbRowGen = new DBRowGenerator();

    public DatabaseDataloaderInputDS(DatabaseConnection dbConnection)
    {
        m_dbConnection = dbConnection;
    }

    public DSType getDSType()
    {
        return DSType.DATABASE;
    }

    /**
     * Hand the row generator a new handler bound to the inserter and the loader.
     */
    public void init(SQLRowInserter inserter, Dataloader loader) throws DatabaseToolException
    {
        DataLoaderDBHandler handler = new DataLoaderDBHandler();
        handler.inserter = inserter;
        handler.dataloader = loader;
        m_dbRowGen.inserter = inserter;
        m_dbRowGen.dataldr = loader;
        m_dbRowGen.setRowhandler(handler);
    }

    /**
     * The table name is not used here: the setup is the same as for all tables.
     */
    public void init(String tableName, SQLRowInserter inserter, Dataloader loader) throws DatabaseToolException
    {
        init(inserter, loader);
    }

    public List<String> getTableList() throws DatabaseToolException
    {
        try
        {
            return new DataDictionary(m_dbConnection.getConnection()).getTables(null);
        }
        catch (SQLException e)
        {
            // Only the message of the SQLException is carried into the DatabaseToolException.
            throw new DatabaseToolException(e.getMessage());
        }
    }

    /**
     * Subclasses reach the connection and the generator through these accessors.
     */
    protected final DatabaseConnection getDbConnection()
    {
        return m_dbConnection;
    }

    protected final DBRowGenerator getDbRowGen()
    {
        return m_dbRowGen;
    }
}
