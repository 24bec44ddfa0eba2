/*
 * Declares what a database-specific import backend must supply: connection setup from host, port,
 * database name and credentials or from Properties, hooks run before and after a given load file
 * is loaded, and access to the system and admin connections.
 */
package com.pelsavia.database.tools.DAFImporter;

import com.pelsavia.database.common.connection.ConnectStringParse;

import java.sql.SQLException;
import java.util.Properties;

public interface DBOperationsInterface
{
    public void setUp(String host,String port,String dbName, String userName,String password);
    public String getLoadFile();
    public void setUpProperties(Properties prpProps) throws SQLException;
    public void doPreLoadOperations(String loadFile);
    public void doPostLoadOperations(String loadFile);

    public ConnectStringParse getSystemConnection();
    public ConnectStringParse getAdminConnection();
    public String getDBName();

    public void setSystemConnection(String h, String d, String u);
    public void setAdminConnection(String cs);

}
