/*
 * Writes loaded data into a database. It lists the target tables through DataDictionary, clears
 * tables by truncating them, and wraps each table's load in beforeTableStarted and
 * afterTableFinished. For SQL Server those two calls switch identity insert on and off for the
 * table. beforeTableStarted also points the single SQLRowInserter at the current connection, so it
 * must run before rows go through getInserter. SQLExceptions become DatabaseToolExceptions that
 * carry only the message.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseDataloaderOutputDS implements DataloaderOutputDS {

    private DatabaseConnection m_dbConnection;
    private SQLRowInserter m_inserter;

    public DatabaseDataloaderOutputDS(DatabaseConnection dbConnection) throws DatabaseToolException {

        // One inserter is made per instance and reused for every table.
        m_inserter = new SQLRowInserter();

        if(dbConnection == null) {

            throw new DatabaseToolException(
                    "DatabaseConnection cannot be null in " + 
                    "DatabaseDataloaderOutputDS constructor");
        }

        m_dbConnection = dbConnection;
    }

    @Override
    public DSType getDSType() {
        return DSType.DATABASE;
    }

    @Override
    public List<String> getTableList() throws DatabaseToolException {

        return getTables(m_dbConnection.getConnection());
    }

    @Override
    public void beforeTableStarted(String tableName) throws DatabaseToolException {

        try {
            if(m_dbConnection.getServerType() == ServerType.SQLSERVER) {

                DatabaseHelper.setSqlServerIdentityInsert(m_dbConnection, tableName, true);
            }
        }
        catch(SQLException e) {

            throw new DatabaseToolException(e.getLocalizedMessage());
        }

        // Runs after the identity switch, so if that switch throws, the inserter's connection is
        // left unchanged.
        m_inserter.setConnection(m_dbConnection.getConnection());
    }

    @Override
    public void clearTargetTables(List<String> tables) throws DatabaseToolException {

        // clear in reverse order
        int i = tables.size() - 1;

        while(i >= 0) {

            String tablename = tables.get(i);

            try {
                Log.info("Clearing table " + tablename );

                DatabaseHelper.truncateTable(
                        m_dbConnection.getConnection(), 
                        tablename,
                        m_dbConnection.getServerType());

                // The index moves only after a successful truncate; the first failure throws and
                // leaves the tables with lower indexes untouched.
                i--;
            }
            catch(SQLException e) {

                throw new DatabaseToolException(e.getMessage());
            }
        }
    }

    private ArrayList<String> getTables(Connection conn) throws DatabaseToolException {
        ArrayList<String> list = null;

        try {
            DataDictionary dd = new DataDictionary(conn);
            list = dd.getTables(null);

        } catch (SQLException e) {

            throw new DatabaseToolException(e.getMessage());
        }

        return list;
    }

    @Override
    public final SQLRowInserter getInserter() {

        return m_inserter; 
    }

    @Override
    public void addSqlDataloaderEvent(DataloaderEvent event) {

        // Attaches the inserter's current SQL to the event.
        event.setInsertStatement(m_inserter.getSql());
    }

    @Override
    public void afterTableFinished(String tablename) throws DatabaseToolException {

        try {
            // Matches beforeTableStarted: only SQL Server gets the identity switch, here turned
            // off.
            if(m_dbConnection.getServerType() == ServerType.SQLSERVER) {

                DatabaseHelper.setSqlServerIdentityInsert(m_dbConnection, tablename, false);
            }
        }
        catch(SQLException e) {

            throw new DatabaseToolException(e.getLocalizedMessage());
        }
    }

    /**
     * Gives subclasses access to the connection wrapper passed to the constructor.
     */
    protected final DatabaseConnection getDbConnection() {

        return m_dbConnection;
    }



}
