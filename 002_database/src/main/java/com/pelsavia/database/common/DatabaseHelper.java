/*
 * Static helpers that run dictionary and maintenance SQL against Oracle, SQL Server and Sybase
 * connections. Most methods first classify the connection with getServerType and pick a
 * vendor-specific query from that result. getTableOwner and getCurrentSchema build on that
 * classification, and getSchemaVersionString chains a DataDictionary, a table-existence check, an
 * owner lookup and runOneResult. Names placed inside quoted literals go through escapeLiteral,
 * while table and constraint names used as identifiers are concatenated as given. Lookups turn SQL
 * errors into "", "UNK", false or null, whereas the maintenance methods let SQLException propagate
 * to the caller.
 */
package com.pelsavia.database.common;

import com.pelsavia.database.common.connection.DatabaseConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseHelper
{
    /**
     * Doubles single quotes so the value can be embedded in a SQL string literal.
     */
    static String escapeLiteral(String value)
    {
        // Null passes through as null; otherwise each quote is doubled, so O'X becomes O''X, and
        // the callers add the enclosing quotes themselves.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Execute a query and report whether it returned any row.
     * Connection broken, invalid query and other SQL errors result in false being returned.
     * @param conn
     * @param query
     * @return True if the query returned at least one row, otherwise False
     */
    public static boolean checkQueryForError(Connection conn, String query)
    {
        // The whole body sits inside the try, so a failure while creating the statement, executing
        // or reading the row ends in the catch and yields false; the nested finally blocks close
        // the result set before the statement.
        try {
            Statement stmt = conn.createStatement();
            try {
                ResultSet rs = stmt.executeQuery(query);
                try {
                    if (rs.next())
                    {
                        return true;
                    }
                }
                finally {
                    rs.close();
                }
            }
            finally {
                stmt.close();
            }
        } 
        catch (SQLException e) {
            return false;
        }

        // Reached only when the query ran but produced no row.
        return false;
    }
    
    /**
     * Run the query and return the first column of the first row.
     * @throws SQLException if no row is returned or the query fails
     */
    public static String runOneResult(Connection conn, String query) throws SQLException 
    {
        Statement stmt = conn.createStatement();
        try {
	        ResultSet rs = stmt.executeQuery(query);
	        try {
	            // An empty result becomes an exception rather than a null, so getTableOwner and
	            // getSchemaVersionString handle it in their SQLException paths.
	            if (!rs.next())
	            {
	                throw new SQLException("No data found");
	            }
	
	            // Only the first column of the first row is read; further rows are ignored, and a
	            // SQL NULL there comes back as null.
	            return rs.getString(1);
	        }
	        finally {
	            rs.close();
	        }
        }
        finally {
        	stmt.close();
        }
    }
    

    /**
     * Returns the type of RDBMS for this connection
     * 
     * @param conn
     *            The connection to the database
     * @return The type of the database
     */
    public static ServerType getServerType(Connection conn)
    {
        try
        {
            DatabaseMetaData meta = conn.getMetaData();
            String vendor = meta.getDatabaseProductName();
            // The tests run in this order: an exact case-insensitive match on "Oracle", then a
            // substring match so that a name such as "Microsoft SQL Server" gives SQLSERVER, then
            // an exact "Oracle_ATP".
            if (("Oracle").equalsIgnoreCase(vendor))
            {
                return ServerType.ORACLE;
            }
            if (vendor.toLowerCase().contains("sql server"))
            {
                return ServerType.SQLSERVER;
            }

            if (("Oracle_ATP").equalsIgnoreCase(vendor))
            {
                return ServerType.ORACLEATP;
            }
            // Any other product name falls through to SYBASE, so an unrecognised vendor is treated
            // as Sybase by every caller.
            return ServerType.SYBASE;
        }
        catch (SQLException e)
        {
            // A metadata failure gives null, which matches none of the server-type branches in
            // this class's callers.
            return null;
        }
    }

    /**
     * Convert a JDBC Java datatype to a general type
     * 
     * @param javatype
     *            The datatype for the field
     * @return A general data type
     */
    public static GenericDataTypes genericFromJavaType(int javatype)
    {
        // Several JDBC types collapse into one generic type, so this is not the inverse of
        // javaFromGenericType: BIGINT maps to NUMBER, which maps back to NUMERIC.
        switch (javatype)
        {
            case Types.NVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                return GenericDataTypes.STRING;
            case Types.INTEGER:
                return GenericDataTypes.INTEGER;
            case Types.TINYINT:
                return GenericDataTypes.TINYINT;
            case Types.SMALLINT:
                return GenericDataTypes.SMALLINT;
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.REAL:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.BIGINT:
                return GenericDataTypes.NUMBER;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return GenericDataTypes.DATE;
            case Types.BINARY:
            case Types.VARBINARY:
                return GenericDataTypes.BINARY;
            case Types.CLOB:
            case Types.LONGVARCHAR:
                return GenericDataTypes.MEMO;
            case Types.BLOB:
            case Types.LONGVARBINARY:
                return GenericDataTypes.BLOB;
            // LONGNVARCHAR is read as XMLTYPE and STRUCT as GEOMETRY, the same pairs that
            // javaFromGenericType emits for those two generic types.
            case Types.LONGNVARCHAR:
                return GenericDataTypes.XMLTYPE;
            case Types.STRUCT:
                return GenericDataTypes.GEOMETRY;
            // Any JDBC type not listed, for example BOOLEAN or NCLOB, becomes UNKNOWN.
            default:
                return GenericDataTypes.UNKNOWN;
        }
    }

    /**
     * Maps a generic type to one JDBC type code. STRING, NVARCHAR, DOUBLE, TIMESTAMP, CLOB, IMAGE,
     * UNKNOWN and the other constants without their own case fall to VARCHAR. A null argument
     * makes the switch throw NullPointerException.
     */
    public static int javaFromGenericType(GenericDataTypes generictype)
    {
        switch (generictype)
        {
            case TINYINT:
                return java.sql.Types.TINYINT;
            case SMALLINT:
                return java.sql.Types.SMALLINT;
            case NUMBER:
                return java.sql.Types.NUMERIC;
            case DATE:
                return java.sql.Types.DATE;
            case MEMO:
                return java.sql.Types.LONGVARCHAR;
            case BLOB:
                return java.sql.Types.LONGVARBINARY;
            case INTEGER:
                return java.sql.Types.INTEGER;
            case BINARY:
                return java.sql.Types.BINARY;
            case XMLTYPE:
                return java.sql.Types.LONGNVARCHAR;
            case GEOMETRY:
                return java.sql.Types.STRUCT;
            default:
                return java.sql.Types.VARCHAR;
        }
    }

    /**
     * Returns the session's user name through a vendor-specific query: the Oracle user, the SQL
     * Server user whose uid matches the current process, or the Sybase current user. An empty
     * result or any SQLException yields the marker "UNK" instead of throwing.
     */
    public static String getCurrentSchema(Connection conn)
    {
        ServerType st = getServerType(conn);
        String sql = "";
        if (st == ServerType.ORACLE || st == ServerType.ORACLEATP)
        {
            sql = "select user from dual";
        }
        else if (st == ServerType.SQLSERVER)
        {
            sql = "select name from sysusers where uid in (select uid from master..sysprocesses where spid = @@spid)";
        }
        else if (st == ServerType.SYBASE)
        {
            sql = "select current user";
        }
        try
        {
            String usr = "";
            ResultSet rs = conn.createStatement().executeQuery(sql);
            if (rs.next())
            {
                usr = rs.getString(1);
            }
            else
            {
                usr = "UNK";
            }
            // Closing the statement obtained from the result set releases the statement created
            // inline above, which has no other reference.
            rs.getStatement().close();
            rs.close();
            return usr;
        }
        catch (SQLException ex)
        {
            return "UNK";
        }
    }

    /**
     * Finds the schema that owns a table. It is used to qualify names in truncateTable and
     * getSchemaVersionString, and by DataDictionary. Returns "" when no row is found or a query
     * fails, and DataDictionary and getSchemaVersionString treat that as no owner.
     */
    public static String getTableOwner(Connection conn, String table)
    {
        ServerType st = getServerType(conn);
        String sql = "";
        String own = "";
        if (st == ServerType.ORACLE || st == ServerType.ORACLEATP)
        {
        	try {
        		// On Oracle a table in the user's own schema is settled first: a count of "1" in
        		// user_tables returns the current schema and skips the privilege lookup below. The
        		// name is compared as given, so its case must match the dictionary.
        		if (runOneResult(conn, "select count(*) from user_tables where table_name = '" + escapeLiteral(table) + "'").equalsIgnoreCase("1"))
        		{
        			return getCurrentSchema(conn);
        		}
        	}
        	catch ( SQLException e ) {
        		// A failure of the count query ends the lookup with "" instead of trying the
        		// privilege view.
        		return "";
        	}
        	
            // Otherwise the owner is taken from grants the user holds on the table; if several
            // owners appear, only the first row returned is used.
            sql = "select distinct owner from user_tab_privs where table_name =  ";
        }
        else if (st == ServerType.SQLSERVER)
        {
            sql = "select su.name from sysobjects so, sysusers su where so.type = 'U' and su.uid = so.uid and so.name = ";
        }
        else if (st == ServerType.SYBASE)
        {
            sql = "select CREATOR from syscatalog where tname =";
        }
        // The escaped name is appended as a quoted literal, which completes whichever vendor
        // prefix was chosen above.
        sql += "'" + escapeLiteral(table) + "'";
        try
        {
            ResultSet rs = conn.createStatement().executeQuery(sql);
            if (rs.next())
            {
                own = rs.getString(1);
            }
            else
            {
                own = "";
            }
            rs.getStatement().close();
            rs.close();
            return own;
        }
        catch (SQLException ex)
        {
            return "";
        }
    }

    /**
     * Reads the schema version, preferring the CVRT table and falling back to PREFER when CVRT
     * does not exist. Every failure, including a missing owner or a query with no row, returns ""
     * instead of throwing.
     */
    public static String getSchemaVersionString(Connection conn)
    {
        try
        {

            // The DataDictionary is built only for its tableExists check; its constructor runs its
            // own server-type, schema and owner queries first.
            DataDictionary dd = new DataDictionary(conn);
            String verTab = "CVRT";
            if (dd.tableExists("CVRT") == false)
            {
                verTab = "PREFER";
            }
            String tabOwner = DatabaseHelper.getTableOwner(conn, verTab);
            if (tabOwner.length() == 0)
            {
                return "";
            }
            // The owner becomes a prefix, so an owner ADMIN turns the table into ADMIN.cvrt or
            // ADMIN.prefer.
            tabOwner +=  ".";
            if (verTab == "CVRT")
            {
                // CVRT can hold many rows, so the version of the row with the latest
                // date_converted is taken; runOneResult throws if no row matches, and the catch
                // turns that into "".
                return runOneResult(conn, "select to_version from " + tabOwner + "cvrt where date_converted = (select max(date_converted) from " + tabOwner + "cvrt)");
            }
            else
            {
                return runOneResult(conn, "select database_version from " + tabOwner + "prefer");
            }
        }
        catch (SQLException ex)
        {
            return "";
        }
    }

    /**
     * Empties a table qualified by its owner. On Oracle it disables the foreign keys in other
     * tables that reference this table's primary key, and this table's own enabled foreign keys,
     * before TRUNCATE; other servers use DELETE. The disabled constraints stay disabled here, and
     * enableForeignkeys re-enables every disabled foreign key of the current user.
     */
    public static void truncateTable(Connection conn, String tablename, ServerType type) throws SQLException
    {
        String tableOwner = getTableOwner(conn, tablename);
        Statement stmt = conn.createStatement();
		if (type == ServerType.ORACLE || type == ServerType.ORACLEATP)
        {
            // Selects constraints whose r_constraint_name is this table's primary key, that is,
            // foreign keys in child tables pointing at it; each row is packed as
            // "table,constraint".
            String mquery = "select table_name,constraint_name from user_constraints where r_constraint_name "
                    + "=(select constraint_name from user_constraints where table_name='" + escapeLiteral(tablename)
                    + "' and constraint_type='P')";

            List<String> tablecons = getTableConstraints(conn, mquery);
            for (String tablecon : tablecons)
            {
                // vals[0] is the table and vals[1] the constraint name, in the order packed by
                // getTableConstraints.
                String[] vals = tablecon.split(",");
                stmt.execute("alter table " + vals[0] + " disable constraint " + vals[1]);
            }
            String fkquery = "select table_name,constraint_name from user_constraints where "
                    + "constraint_name in(select constraint_name from user_constraints "
                    + "where table_name='" + escapeLiteral(tablename) + "' and constraint_type='R' and status='ENABLED')";
            List<String> tablefkcons = getTableConstraints(conn, fkquery);
            for (String tablecon : tablefkcons)
            {
                String[] vals = tablecon.split(",");
                stmt.execute("alter table " + vals[0] + " disable constraint " + vals[1]);
            }
            try {
	            // TRUNCATE comes after all constraint changes because Oracle refuses to truncate a
	            // table that enabled foreign keys reference.
	            stmt.execute("truncate table " + tableOwner + "." + tablename);
            }
            finally {
            	stmt.close();
            }
        }
        else
        {
            try {
	            // Non-Oracle servers remove the rows with DELETE and leave constraints unchanged.
	            stmt.execute("delete from " + tableOwner + "." + tablename);
            }
            finally {
            	stmt.close();
            }
        }
    }

    /**
     * Runs a two-column query and packs each row as "first,second", so callers can split on the
     * comma.
     */
    private static List<String> getTableConstraints(Connection conn, String query) throws SQLException
    {
        List<String> ret = new ArrayList<String>();
        Statement stmt = conn.createStatement();
        try {
	        ResultSet rs = stmt.executeQuery(query);
	        try {
	        while ( rs.next() )
	        {
	            ret.add(rs.getString(1) + "," + rs.getString(2));
	        }
	        }
	        finally {
	            rs.close();
	        }
        }
        finally {
        	stmt.close();
        }
        return ret;
    }

    /**
     * Re-enables every disabled foreign key in the current user's schema, including those that
     * truncateTable disabled; it uses Oracle dictionary views and Oracle syntax only.
     */
    public static void enableForeignkeys(Connection conn) throws SQLException
    {
        Statement stmt = conn.createStatement();
        String mquery = "select table_name,constraint_name from user_constraints where constraint_type ='R' and status='DISABLED'";
        List<String> tablecons = getTableConstraints(conn, mquery);
        for (String tablecon : tablecons)
        {
            String[] vals = tablecon.split(",");
            stmt.execute("alter table " + vals[0] + " enable constraint " + vals[1]);
        }
        stmt.close();
    }

    /**
     * Enables every trigger on the named table with the Oracle form "enable all triggers"; the
     * name is inserted as given, unquoted.
     */
    public static void enableTriggers(String tableName,Connection conn) throws SQLException
    {
        Statement stmt = conn.createStatement();
        String trigquery = "alter table " + tableName + " enable all triggers";
        stmt.execute(trigquery);
    }

    /**
     * Counterpart of enableTriggers, using the same Oracle syntax.
     */
    public static void disableTriggers(String tableName,Connection conn) throws SQLException
    {
        Statement stmt = conn.createStatement();
        String trigquery = "alter table " + tableName + " disable all triggers";
        stmt.execute(trigquery);
    }
    /**
     * disableTblTrigger and enableTblTrigger both loop over this one list, so adding a table name
     * here changes both.
     */
    private static final String[] m_Disable_Trigger_Table_List =
    {
        "PROJWBS"
    };

    //Disable trigger for the tables specified in m_Disable_Trigger_Table_List
    public static void disableTblTrigger(Connection conn, ServerType type) throws SQLException
    {

        Statement stmt = conn.createStatement();
        for ( int i = 0; i < m_Disable_Trigger_Table_List.length; i++ )
        {
            String trigquery;
            // Oracle takes "disable all triggers" while the other servers take "disable trigger
            // all"; with this list the non-Oracle statement is "alter table PROJWBS disable
            // trigger all".
            if (type == ServerType.ORACLE || type == ServerType.ORACLEATP)
            {
                trigquery = "alter table " + m_Disable_Trigger_Table_List[i] + " disable all triggers";
            }
            else
            {
                trigquery = "alter table " + m_Disable_Trigger_Table_List[i] + " disable trigger all";
            }
           stmt.execute(trigquery);
        }
        stmt.close();
    }

    public static void enableTblTrigger(Connection conn, ServerType type) throws SQLException
    {
        Statement stmt = conn.createStatement();
        for ( int i = 0; i < m_Disable_Trigger_Table_List.length; i++ )
        {
            String trigquery;
            // Mirrors disableTblTrigger, using the enable form of each server's syntax.
            if (type == ServerType.ORACLE || type == ServerType.ORACLEATP)
            {
                trigquery = "alter table " + m_Disable_Trigger_Table_List[i] + " enable all triggers";
            }
            else
            {
                trigquery = "alter table " + m_Disable_Trigger_Table_List[i] + " enable trigger all";
            }
           stmt.execute(trigquery);
        }
        stmt.close();
    }

    /**
     * Get the data type for the given column.
     *
     * @param conn      Database connection object.
     * @param tablename Name of the table.
     * @param columnname Name of the column.
     * @return The column data type.
     * @throws SQLException
     */

    public static String getColumnDataType(Connection conn, String tablename, String columnname) throws SQLException
    {
        String datatype = "";
        ServerType st = getServerType(conn);
        String sql = null;
        // Each vendor query binds the table and column names as parameters, which are compared as
        // given with no case conversion.
        if (st == ServerType.ORACLE || st == ServerType.ORACLEATP)
        {
            sql = "select data_type from all_tab_columns where table_name = ? and column_name = ?";
        }
        else if (st == ServerType.SQLSERVER)
        {
            sql = "select st.name from syscolumns sc , sysobjects so, systypes st where sc.id = so.id and so.type = 'U' and st.xtype=sc.xtype and so.name = ? and sc.name = ?";
        }
        else if (st == ServerType.SYBASE)
        {
            sql = "select coltype from syscolumns where tname = ? and cname = ? ";
        }
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, tablename);
        stmt.setString(2, columnname);
        stmt.execute();
        ResultSet rs = stmt.getResultSet();
        // Only the first matching row is read; when nothing matches, the empty string is returned.
        if (rs.next())
        {
            datatype = rs.getString(1);
        }
        rs.close();
        stmt.close();
        return datatype;
    }
    
    /**
     * Returns a short server code: "ASA" for Sybase, "SS" for SQL Server, and "OR" for every other
     * value, ORACLE and ORACLEATP included. A null argument throws NullPointerException in the
     * switch.
     */
    public static String ServerTypeToString(ServerType serverType)
    {
        switch(serverType)
        {
            case SYBASE:
                return "ASA";
            case SQLSERVER:
                return "SS";
            default:
                return "OR";
        }
    }
    
    /**
     * Sets SQL Server's IDENTITY_INSERT on or off for a table and does nothing on other servers.
     * An error with code 8106 is swallowed while any other SQLException propagates, and the
     * statement is closed either way.
     */
    public static void setSqlServerIdentityInsert(DatabaseConnection dbconn, String table, boolean value) throws SQLException 
    {
		if (dbconn.getServerType() != ServerType.SQLSERVER) {
			return;
		}

		Statement stmt = dbconn.getConnection().createStatement();
		
		try 
		{
			// The table name is concatenated unquoted, so table ORDERS with value true gives "set
			// identity_insert ORDERS on".
			String sql = "set identity_insert " + table;
			
			if (value) {
				sql += " on";
			}
			else {
				sql += " off";
			}
			
			stmt.execute(sql);
		}
    	catch ( SQLException e ) {
    		if ( e.getErrorCode() != 8106 ) {
    			throw e;
    		}
		}
		finally {
			stmt.close();
		}
	}
}
