/*
 * Stand-in for the behaviour of the Oracle and SQL Server servers that the database tools rely
 * on: wraps an H2 connection and the statements, result sets and metadata it hands out, rewrites
 * the vendor statements H2 does not know, answers the vendor product and type names, and gives
 * H2's errors the vendor error codes the tools test.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIn implements InvocationHandler
{
    /** The JDBC objects handed out wrapped, so that they too answer as the vendor's. */
    private static final List<Class<?>> WRAPPED = Arrays.asList(Statement.class, PreparedStatement.class,
            CallableStatement.class, ResultSet.class, DatabaseMetaData.class, ResultSetMetaData.class);

    private static final Pattern CONSTRAINT = Pattern.compile("(?is)\\s*alter\\s+table\\s+(\\S+)\\s+(enable|disable)\\s+constraint\\s+(\\S+)\\s*");
    private static final Pattern TRIGGERS = Pattern.compile("(?is)\\s*alter\\s+table\\s+(\\S+)\\s+(?:enable|disable)\\s+(?:all\\s+triggers|trigger\\s+all)\\s*");
    private static final Pattern IDENTITY = Pattern.compile("(?is)\\s*set\\s+identity_insert\\s+(\\S+)\\s+(?:on|off)\\s*");
    private static final Pattern MOVE = Pattern.compile("(?is)\\s*alter\\s+(table|index)\\s+(\\S+)\\s+(?:move|rebuild)\\s+tablespace\\s+(\\w+)\\s*");
    private static final Pattern CREATE = Pattern.compile("(?is)\\s*create\\s+(?:unique\\s+)?(table|index)\\s+([^\\s(]+).*\\btablespace\\s+(\\w+).*");
    private static final Pattern COMPILE = Pattern.compile("(?is)\\s*begin\\s+(?:DBMS_UTILITY\\.compile_schema\\(schema\\s*=>\\s*\\?\\);\\s*)+END;\\s*");

    /** getIndexInfo as the servers list it: no foreign-key indexes, key indexes named after their key. */
    private static final String INDEX_INFO = "SELECT I.TABLE_CATALOG TABLE_CAT, I.TABLE_SCHEMA TABLE_SCHEM, I.TABLE_NAME,"
            + " I.INDEX_TYPE_NAME NOT IN ('PRIMARY KEY', 'UNIQUE INDEX') NON_UNIQUE, I.INDEX_CATALOG INDEX_QUALIFIER,"
            + " CASE WHEN I.IS_GENERATED THEN C.CONSTRAINT_NAME ELSE I.INDEX_NAME END INDEX_NAME, 3 TYPE,"
            + " IC.ORDINAL_POSITION, IC.COLUMN_NAME, 'A' ASC_OR_DESC FROM INFORMATION_SCHEMA.INDEXES I"
            + " JOIN INFORMATION_SCHEMA.INDEX_COLUMNS IC ON IC.INDEX_SCHEMA = I.INDEX_SCHEMA AND IC.INDEX_NAME = I.INDEX_NAME"
            + " LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS C ON C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME"
            + " AND C.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE') WHERE I.TABLE_SCHEMA = ? AND I.TABLE_NAME = ?"
            + " AND (NOT I.IS_GENERATED OR C.CONSTRAINT_NAME IS NOT NULL) ORDER BY NON_UNIQUE, INDEX_NAME, IC.ORDINAL_POSITION";

    private static final String DISABLED = "SELECT COUNT(*) FROM SYS.ALL_CONSTRAINTS C LEFT JOIN SYS.ALL_CONSTRAINTS P"
            + " ON P.OWNER = C.OWNER AND P.CONSTRAINT_NAME = C.R_CONSTRAINT_NAME"
            + " WHERE C.OWNER = USER AND C.STATUS = 'DISABLED' AND ? IN (C.TABLE_NAME, P.TABLE_NAME)";

    private final Object m_target;
    private final Connection m_h2;
    private final boolean m_oracle;
    /** The statement text of a prepared statement, for the error codes. */
    private final String m_sql;
    /** Whether m_target is the result set of getColumns, whose TYPE_NAME is translated. */
    private final boolean m_columns;

    private StandIn(Object target, Connection h2, boolean oracle, String sql, boolean columns)
    {
        m_target = target;
        m_h2 = h2;
        m_oracle = oracle;
        m_sql = sql;
        m_columns = columns;
    }

    static Connection wrap(Connection conn, boolean oracle)
    {
        return (Connection) Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] { Connection.class },
                new StandIn(conn, conn, oracle, null, false));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        String sql = m_sql;
        try
        {
            Object result;
            if (args != null && args[0] instanceof String
                    && (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch")))
            {
                sql = (String) args[0];
                if (name.startsWith("execute") && !name.equals("executeQuery") && special(sql))
                {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? (Object) 0L : (Object) 0;
                }
                args[0] = rewrite(sql);
            }
            if (name.equals("getDatabaseProductName"))
            {
                return m_oracle ? "Oracle" : "Microsoft SQL Server";
            }
            if (m_target instanceof DatabaseMetaData && !m_oracle && args != null && args.length > 2
                    && name.matches("getTables|getColumns|getIndexInfo|getPrimaryKeys|getImportedKeys|getTablePrivileges"))
            {
                for (int i = 1; i <= 2; i++)
                {
                    args[i] = args[i] == null ? null : ((String) args[i]).toUpperCase();
                }
            }
            // The unique and approximate arguments are ignored, so non-unique indexes are listed
            // even when unique is true, unlike the JDBC contract; every row also reports type 3
            // and ascending order.
            if (m_target instanceof DatabaseMetaData && name.equals("getIndexInfo"))
            {
                PreparedStatement stmt = m_h2.prepareStatement(INDEX_INFO);
                stmt.setString(1, (String) args[1]);
                stmt.setString(2, (String) args[2]);
                stmt.closeOnCompletion();
                result = stmt.executeQuery();
            }
            else if (m_columns && name.equals("getString") && ("TYPE_NAME".equals(args[0]) || Integer.valueOf(6).equals(args[0])))
            {
                return columnType((ResultSet) m_target);
            }
            else if (m_target instanceof ResultSetMetaData && name.equals("getColumnTypeName"))
            {
                ResultSetMetaData md = (ResultSetMetaData) m_target;
                int i = (Integer) args[0];
                return typeName(m_oracle, md.getColumnTypeName(i), null, md.getScale(i));
            }
            else
            {
                result = method.invoke(m_target, args);
            }
            Class<?> type = method.getReturnType();
            if (result != null && WRAPPED.contains(type))
            {
                return Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] { type },
                        new StandIn(result, m_h2, m_oracle, sql, name.equals("getColumns")));
            }
            return result;
        }
        catch (InvocationTargetException e)
        {
            throw vendorError(e.getCause(), sql);
        }
        catch (SQLException e)
        {
            throw vendorError(e, sql);
        }
    }

    /** The text rewrites of vendor syntax H2 does not know. */
    private String rewrite(String sql)
    {
        if (!m_oracle)
        {
            return sql.replaceAll("(?i)master\\.\\.", "MASTER.").replaceAll("(?i)@@spid", "SESSION_ID()");
        }
        if (COMPILE.matcher(sql).matches())
        {
            // The schemas are PL/SQL-compiled on Oracle; here the block only takes its parameters.
            StringBuilder b = new StringBuilder("SELECT 1 FROM DUAL WHERE 1 = 0");
            for (int i = sql.indexOf('?'); i >= 0; i = sql.indexOf('?', i + 1))
            {
                b.append(" AND CAST(? AS VARCHAR) IS NULL");
            }
            return b.toString();
        }
        return sql.replaceAll("(?i)xmltype\\(\\?\\)", "?");
    }

    /**
     * Carries out the vendor statements that need more than a text rewrite.
     * 
     * @return true when the statement was handled here and is not to be sent as it is
     */
    private boolean special(String sql) throws SQLException
    {
        Matcher m;
        if ((m = TRIGGERS.matcher(sql)).matches())
        {
            // H2 tables have no PL/SQL or T-SQL triggers; only a missing table is an error.
            first("SELECT 1 FROM " + m.group(1) + " WHERE 1 = 0");
            return true;
        }
        // ON and OFF are treated alike, unlike SQL Server, where OFF makes the table refuse
        // explicit identity values again.
        if (!m_oracle && (m = IDENTITY.matcher(sql)).matches())
        {
            // H2 takes explicit values for identity columns; a table without one is refused.
            try (Statement stmt = m_h2.createStatement())
            {
                ResultSetMetaData md = stmt.executeQuery("SELECT * FROM " + m.group(1) + " WHERE 1 = 0").getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    if (md.isAutoIncrement(i))
                    {
                        return true;
                    }
                }
            }
            throw new SQLException("Table '" + m.group(1) + "' does not have the identity property. Cannot perform SET operation.", "42000", 8106);
        }
        if (!m_oracle)
        {
            return false;
        }
        if ((m = CONSTRAINT.matcher(sql)).matches())
        {
            constraint(m.group(1).toUpperCase(), m.group(2).equalsIgnoreCase("enable"), m.group(3).toUpperCase());
            return true;
        }
        if ((m = MOVE.matcher(sql)).matches())
        {
            // Only the tablespace is recorded and no data moves, unlike Oracle, where MOVE
            // relocates the segment.
            segment(m.group(2), m.group(1), m.group(3));
            return true;
        }
        if ((m = CREATE.matcher(sql)).matches())
        {
            ((Statement) m_target).execute(sql.replaceAll("(?i)(\\busing\\s+index\\s+)?\\btablespace\\s+\\w+", ""));
            segment(m.group(2), m.group(1), m.group(3));
            return true;
        }
        return false;
    }

    /**
     * Records an Oracle constraint as enabled or disabled, and switches H2's referential integrity
     * of its table and of the table it references to match.
     */
    private void constraint(String table, boolean enable, String name) throws SQLException
    {
        first("MERGE INTO SYS.STANDIN_CONSTRAINT_STATUS KEY(OWNER, CONSTRAINT_NAME) VALUES (USER, ?, ?)",
                name, enable ? "ENABLED" : "DISABLED");
        String referenced = first("SELECT P.TABLE_NAME FROM SYS.USER_CONSTRAINTS C JOIN SYS.USER_CONSTRAINTS P"
                + " ON P.CONSTRAINT_NAME = C.R_CONSTRAINT_NAME WHERE C.CONSTRAINT_NAME = ?", name);
        String[] tables = { table, referenced != null ? referenced : table };
        // The whole table's referential integrity is switched, so disabling one constraint here
        // leaves every foreign key of both tables unchecked, unlike Oracle, which disables only
        // the named constraint.
        for (int i = 0; i < tables.length; i++)
        {
            // A table's checks come back only once no constraint on it or pointing at it is disabled.
            if (!enable || "0".equals(first(DISABLED, tables[i])))
            {
                first("ALTER TABLE " + tables[i] + " SET REFERENTIAL_INTEGRITY " + (!enable ? "FALSE" : i == 0 ? "TRUE CHECK" : "TRUE"));
            }
        }
    }

    /** Records the tablespace of a table or index in SYS.STANDIN_SEGMENTS. */
    private void segment(String name, String type, String tablespace) throws SQLException
    {
        String[] parts = name.replace("\"", "").toUpperCase().split("\\.");
        first("MERGE INTO SYS.STANDIN_SEGMENTS KEY(OWNER, SEGMENT_NAME) VALUES (?, ?, ?, ?)",
                parts.length > 1 ? parts[0] : m_h2.getMetaData().getUserName(), parts[parts.length - 1],
                type.toUpperCase(), tablespace.toUpperCase());
    }

    /** The vendor type name of the current row of a getColumns result. */
    private String columnType(ResultSet rs) throws SQLException
    {
        return first("SELECT SYS.STANDIN_TYPE(?, DATA_TYPE, DOMAIN_NAME, COALESCE(DATETIME_PRECISION, 0))"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?",
                m_oracle, rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"));
    }

    /**
     * Runs a statement on the H2 connection with the given parameters.
     * 
     * @return the first column of the first row, or null when there is none
     */
    private String first(String sql, Object... params) throws SQLException
    {
        try (PreparedStatement stmt = m_h2.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                stmt.setObject(i + 1, params[i]);
            }
            if (!stmt.execute())
            {
                return null;
            }
            ResultSet rs = stmt.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * The vendor name of an H2 data type, as the catalog views, getColumns and result set metadata
     * report it.
     * 
     * @param domain the column's domain (TEXT or NTEXT on SQL Server), or null
     * @param scale the fractional seconds of a TIMESTAMP (0 for Oracle's DATE)
     */
    public static String typeName(boolean oracle, String type, String domain, int scale)
    {
        if (!oracle && ("TEXT".equalsIgnoreCase(domain) || "NTEXT".equalsIgnoreCase(domain)))
        {
            return domain.toLowerCase();
        }
        switch (type)
        {
            case "CHARACTER VARYING":
                return oracle ? "VARCHAR2" : "varchar";
            case "CHARACTER":
                return oracle ? "CHAR" : "char";
            case "CHARACTER LARGE OBJECT":
                return oracle ? "CLOB" : "text";
            case "BINARY LARGE OBJECT":
                return oracle ? "BLOB" : "image";
            case "BINARY VARYING":
                return oracle ? "RAW" : "varbinary";
            case "TIMESTAMP":
                return oracle ? (scale == 0 ? "DATE" : "TIMESTAMP") : "datetime";
            case "INTEGER":
                return oracle ? "NUMBER" : "int";
            case "DOUBLE PRECISION":
                return oracle ? "NUMBER" : "float";
            case "NUMERIC":
            case "DECIMAL":
            case "DECFLOAT":
            case "BIGINT":
            case "SMALLINT":
            case "TINYINT":
            case "REAL":
                return oracle ? "NUMBER" : type.toLowerCase();
            default:
                return type;
        }
    }

    /** SQL Server's DB_NAME(): the database name of the connection. */
    public static String dbName(Connection conn) throws SQLException
    {
        String catalog = conn.getCatalog();
        return catalog.substring(catalog.indexOf('-') + 1);
    }

    /** SQL Server's DATABASEPROPERTYEX(db, 'Collation'): a UTF-8 collation. */
    public static String databasePropertyEx(String db, String property)
    {
        // The db and property arguments are ignored and this one collation always comes back,
        // unlike SQL Server, where the answer depends on both.
        return "Latin1_General_100_CI_AS_SC_UTF8";
    }

    /** SQL Server's COLLATIONPROPERTY(name, 'CodePage'): the UTF-8 code page. */
    public static int collationProperty(String name, String property)
    {
        // The collation and property are ignored and the UTF-8 code page always comes back, unlike
        // SQL Server, where it follows the collation.
        return 65001;
    }

    /** The H2 error with the vendor's error code, where the tools test for one. */
    private Throwable vendorError(Throwable t, String sql)
    {
        if (!(t instanceof SQLException) || t instanceof BatchUpdateException)
        {
            return t;
        }
        SQLException e = (SQLException) t;
        boolean drop = sql != null && sql.trim().regionMatches(true, 0, "drop", 0, 4);
        int code;
        switch (e.getErrorCode())
        {
            case 42101: // table or synonym exists
            case 90038: // view exists
                code = m_oracle ? 955 : 2714;
                break;
            case 42111: // index exists
                code = m_oracle ? 955 : 1913;
                break;
            case 90045: // constraint exists
                code = m_oracle ? 2264 : 2714;
                break;
            case 90041: // trigger exists
            case 90076: // function alias exists
                code = m_oracle ? 0 : 2714;
                break;
            case 90017: // second primary key
                code = m_oracle ? 2260 : 0;
                break;
            case 90033: // user exists
                code = m_oracle ? 1920 : 15023;
                break;
            // On SQL Server, a missing table outside a DROP, like a missing column below, keeps
            // H2's code, where the server itself reports 208 or 207.
            case 42102: // table missing
            case 42103:
            case 42104:
                code = m_oracle ? 942 : drop ? 3701 : 0;
                break;
            case 90037: // view missing
                code = m_oracle ? 942 : 3701;
                break;
            case 42112: // index missing
                code = m_oracle ? 1418 : 3701;
                break;
            case 90042: // trigger missing
                code = m_oracle ? 4080 : 3701;
                break;
            case 42122: // column missing
                code = m_oracle ? 904 : 0;
                break;
            default:
                code = 0;
        }
        if (code == 0)
        {
            return e;
        }
        String message = m_oracle ? String.format("ORA-%05d: %s", code, e.getMessage()) : e.getMessage();
        return new SQLException(message, e.getSQLState(), code, e);
    }
}
