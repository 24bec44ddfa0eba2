/*
 * Opens a JDBC connection in the constructor from the parsed connect string and holds it until
 * close; the getters read the parse result.
 */
package com.pelsavia.database.common.connection;

import com.pelsavia.database.common.ServerType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * An open connection to the database a connect string names
 * (<code>user[/password]@type:host[:port]:db</code>).
 */
public class DatabaseConnection
{
    private final String m_connectString;
    private final ConnectStringParse m_parse;
    private final Connection m_connection;

    public DatabaseConnection(String connectString) throws SQLException
    {
        m_connectString = connectString;
        m_parse = new ConnectStringParse(connectString);
        String url = m_parse.getDatabaseUrl();
        // The message uses the display form, so the password does not appear in it.
        if (url == null)
        {
            throw new SQLException("Unsupported connect string: " + m_parse.getConnectstringForDisplay());
        }
        // The password is null when the login part of the connect string has no '/'.
        m_connection = DriverManager.getConnection(url, m_parse.getUsername(), m_parse.getPassword());
    }

    public Connection getConnection()
    {
        return m_connection;
    }

    public ServerType getServerType()
    {
        return m_parse.getServerType();
    }

    public String getUsername()
    {
        return m_parse.getUsername();
    }

    public String getConnectionString()
    {
        return m_connectString;
    }

    /**
     * The connection is opened in the constructor and closed only here, so callers must call close
     * when done.
     */
    public void close() throws SQLException
    {
        m_connection.close();
    }
}
