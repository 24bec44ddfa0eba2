/*
 * Parses a connect string once, in the constructor, into fields that the getters then return. A
 * "file:" or "sample:" prefix sets the data-source kind and keeps the rest; otherwise the login
 * before the last '@' gives user and password, and the rest, split at ':', gives server type,
 * host, optional port and database. getDatabaseUrl turns these into a JDBC URL, and
 * getConnectstringForDisplay drops the password for messages.
 */
package com.pelsavia.database.common.connection;

import com.pelsavia.database.common.ServerType;

/**
 * Parses a connect string. The forms are
 * <ul>
 * <li><code>user[/password]@type:host[:port]:db</code>, where type is a
 * <code>ServerType</code> connection type name, for example
 * <code>admuser/password@oracle:dbhost.example:1521:orcl</code>; an Oracle
 * database given as <code>port/service</code> is a service name;</li>
 * <li><code>file:path.zip</code>;</li>
 * <li><code>sample:name.zip</code>.</li>
 * </ul>
 */
public class ConnectStringParse
{
    private static final String FILE_PREFIX = "file:";
    private static final String SAMPLE_PREFIX = "sample:";

    private final String m_connectString;
    private DSType m_connectionType = DSType.DATABASE;
    private String m_filename;
    private String m_sampleString;
    private ServerType m_serverType;
    private String m_username;
    private String m_password;
    private String m_host;
    private int m_port;
    private String m_database;
    private String m_serviceName;

    public ConnectStringParse(String connectString)
    {
        m_connectString = connectString;
        if (connectString.startsWith(FILE_PREFIX))
        {
            m_connectionType = DSType.FILE;
            m_filename = connectString.substring(FILE_PREFIX.length());
            return;
        }
        if (connectString.startsWith(SAMPLE_PREFIX))
        {
            m_connectionType = DSType.SAMPLE;
            m_sampleString = connectString.substring(SAMPLE_PREFIX.length());
            return;
        }

        // The last '@' is used so a password containing '@' stays whole; with no '@', at is -1,
        // the login is empty and the whole string is split below.
        int at = connectString.lastIndexOf('@');
        String login = (at < 0) ? "" : connectString.substring(0, at);
        // The first '/' splits, so the password may contain '/' but the user name may not.
        int slash = login.indexOf('/');
        if (slash >= 0)
        {
            m_username = login.substring(0, slash);
            m_password = login.substring(slash + 1);
        }
        else
        {
            m_username = login;
        }

        // For "admuser/password@oracle:dbhost.example:1521:orcl" the parts are "oracle",
        // "dbhost.example", "1521" and "orcl".
        String[] parts = connectString.substring(at + 1).split(":");
        // The loop does not stop at a match, so if two types share a connection type name, the
        // later one wins.
        for (ServerType type : ServerType.values())
        {
            if (type.getConnectionTypeName().equalsIgnoreCase(parts[0]))
            {
                m_serverType = type;
            }
        }
        // An unknown type or fewer than three parts leaves host unset, so getDatabaseUrl returns
        // null, and the user name is not passed through the server type.
        if (m_serverType == null || parts.length < 3)
        {
            return;
        }
        m_host = parts[1];
        m_database = parts[parts.length - 1];
        // With exactly three parts there is no port part, and m_port stays 0 until getPort below.
        if (parts.length > 3)
        {
            // A port that is not a number throws NumberFormatException out of the constructor.
            m_port = Integer.parseInt(parts[2]);
        }
        // "oracle:host:1521/orcl" gives the database "1521/orcl", which becomes port 1521 and
        // service orcl; this port replaces any separate port part, whatever the server type.
        int service = m_database.indexOf('/');
        if (service >= 0)
        {
            m_port = Integer.parseInt(m_database.substring(0, service));
            m_serviceName = m_database.substring(service + 1);
            m_database = m_serviceName;
        }
        // Port and user name go through the server type last, after the port has been set by
        // either form.
        m_port = m_serverType.getPort(m_port);
        m_username = m_serverType.getUsername(m_username);
    }

    /**
     * @return the product a sample data name belongs to: the part of the
     * name before its first '_' (or '.'), for example "PM" for "PM_sample.zip".
     */
    public static String extractProductVersion(String sample)
    {
        // '_' is tried first, so "a.b_c" gives "a.b"; with neither character the whole name is
        // returned.
        int end = sample.indexOf('_');
        if (end < 0)
        {
            end = sample.indexOf('.');
        }
        return (end < 0) ? sample : sample.substring(0, end);
    }

    public DSType getConnectionType()
    {
        return m_connectionType;
    }

    public String getFilename()
    {
        return m_filename;
    }

    public String getSampleString()
    {
        return m_sampleString;
    }

    public ServerType getServerType()
    {
        return m_serverType;
    }

    public String getUsername()
    {
        return m_username;
    }

    public String getPassword()
    {
        return m_password;
    }

    /**
     * @return the connect string without its password.
     */
    public String getConnectstringForDisplay()
    {
        if (m_password == null)
        {
            return m_connectString;
        }
        // m_password is set only when the login has a '/', so the first '/' in the string is the
        // one after the user name; "admuser/password@oracle:h:1521:orcl" shows as
        // "admuser@oracle:h:1521:orcl".
        int at = m_connectString.lastIndexOf('@');
        return m_connectString.substring(0, m_connectString.indexOf('/')) + m_connectString.substring(at);
    }

    /**
     * @return the JDBC URL of the database, or null when the server type is
     * unknown or has no URL (Sybase is not supported).
     */
    public String getDatabaseUrl()
    {
        if (m_serverType == null || m_host == null)
        {
            return null;
        }
        switch (m_serverType)
        {
            case ORACLE:
            case ORACLEATP:
                // The service-name form is "@//host:port/service", the other
                // "@host:port:database".
                if (m_serviceName != null)
                {
                    return "jdbc:oracle:thin:@//" + m_host + ":" + m_port + "/" + m_serviceName;
                }
                return "jdbc:oracle:thin:@" + m_host + ":" + m_port + ":" + m_database;
            case SQLSERVER:
                return "jdbc:sqlserver://" + m_host + ":" + m_port + ";database=" + m_database;
            default:
                return null;
        }
    }
}
