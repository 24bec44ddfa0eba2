/*
 * Stand-in for the SQL Server JDBC driver (jdbc:sqlserver://host:port;database=db and
 * jdbc:jtds:sqlserver://host:port/db), and the base of the oracle.jdbc.OracleDriver stand-in:
 * each connection is handed on to an H2 database in this process, one file per server kind and
 * database name under the folder of the system property standin.dir. Host and port are ignored.
 */
package standin;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDriver implements Driver
{
    /** The database name: SID or service (Oracle), database= value or last path segment. */
    private static final Pattern ORACLE_DB = Pattern.compile("([^:/]+)$");
    private static final Pattern SQLSERVER_DB = Pattern.compile("(?i)(?:;database=|^jdbc:jtds:sqlserver://[^/]*/)([^;]+)");

    /** The H2 user that creates each database and the logins in it. */
    private static final String OWNER = "STANDIN";

    static
    {
        try
        {
            DriverManager.registerDriver(new StandInDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final boolean m_oracle;

    public StandInDriver()
    {
        this(false);
    }

    protected StandInDriver(boolean oracle)
    {
        m_oracle = oracle;
    }

    @Override
    public boolean acceptsURL(String url)
    {
        if (url == null)
        {
            return false;
        }
        return m_oracle ? url.startsWith("jdbc:oracle:thin:@")
                : url.startsWith("jdbc:sqlserver://") || url.startsWith("jdbc:jtds:sqlserver://");
    }

    /**
     * Opens the H2 database the URL names, creating it with its catalog on first use, and logs
     * in as the given user (created on its first login; passwords are not checked).
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        Matcher m = (m_oracle ? ORACLE_DB : SQLSERVER_DB).matcher(url);
        if (!m.find())
        {
            throw new SQLException("No database name in " + url);
        }
        String kind = m_oracle ? "oracle" : "sqlserver";
        // Read at each connect, so one process may point it at a new folder at any time.
        String dir = System.getProperty("standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "standin-db").getPath());
        String h2url = "jdbc:h2:file:" + new File(dir, kind + "-" + m.group(1).toLowerCase()).getAbsolutePath()
                + (m_oracle ? ";MODE=Oracle;NON_KEYWORDS=VALUE" : ";MODE=MSSQLServer");
        // Without a user property the login falls back to a fixed name instead of being refused as
        // it would be by the servers.
        String user = info.getProperty("user", m_oracle ? "admuser" : "sa").toUpperCase();
        String schema = m_oracle ? user : "DBO";

        try (Connection admin = open(h2url, OWNER); Statement stmt = admin.createStatement())
        {
            ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYS'");
            rs.next();
            if (rs.getInt(1) == 0)
            {
                for (String sql : catalog(kind))
                {
                    stmt.execute(sql);
                }
            }
            stmt.execute("CREATE USER IF NOT EXISTS \"" + user + "\" PASSWORD '' ADMIN");
            if (m_oracle)
            {
                stmt.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\" AUTHORIZATION \"" + user + "\"");
            }
            Connection conn = open(h2url, user);
            try (Statement s = conn.createStatement())
            {
                s.execute("SET SCHEMA \"" + schema + "\"");
                s.execute("SET SCHEMA_SEARCH_PATH \"" + schema + "\", SYS");
            }
            return StandIn.wrap(conn, m_oracle);
        }
    }

    private static Connection open(String h2url, String user) throws SQLException
    {
        Properties p = new Properties();
        p.setProperty("user", user);
        p.setProperty("password", "");
        return new org.h2.Driver().connect(h2url, p);
    }

    /** The statements of the catalog script standin/oracle.sql or standin/sqlserver.sql. */
    private static String[] catalog(String kind) throws SQLException
    {
        try (InputStream in = StandInDriver.class.getResourceAsStream(kind + ".sql"))
        {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.replaceAll("(?m)^--.*\n", "").split(";\\s*\n");
        }
        catch (java.io.IOException e)
        {
            throw new SQLException(e);
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        // Lists no properties, unlike the SQL Server driver, which describes the connection
        // properties it takes.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion()
    {
        return 1;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
