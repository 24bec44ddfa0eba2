package com.pelsavia.database.common;

import com.pelsavia.database.common.connection.DatabaseConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * This is the class used to retrieve information about the database schema
 * 
  */

public class DataDictionary
{
    private Connection m_conn;
    private DatabaseMetaData m_metadata;
    private ServerType m_serverType;
    private String m_currentuser;
    private String m_tableowner;

    /**
     * This is the constructor for the class
     * 
     * @param conn
     *            The connection to the database
     * @throws SQLException
     */
    public DataDictionary(Connection conn) throws SQLException
    {
        // The version table (CVRT, else PREFER) decides the owner used as the schema for every
        // later metadata lookup, so tableExists must work before m_tableowner is set.
        m_conn = conn;
        m_metadata = conn.getMetaData();
        m_serverType = DatabaseHelper.getServerType(conn);
        m_currentuser = DatabaseHelper.getCurrentSchema(conn);
        String verTab = "CVRT";
        if (tableExists("CVRT") == false)
        {
            verTab = "PREFER";
        }
        m_tableowner = DatabaseHelper.getTableOwner(m_conn, verTab);
        // An empty owner means the lookup found no row or failed; SQL Server then falls back to
        // dbo and the other servers to the current user.
        if (m_tableowner.length() == 0)
        {
            if (m_serverType == ServerType.SQLSERVER)
            {
                m_tableowner = "dbo";
            }
            else
            {
                m_tableowner = m_currentuser;
            }
        }
	}

    /**
     * Retrieves a list of the columns of a table
     * 
     * @param tablename
     *            The name of the table
     * @return A list of the column names
     * @throws SQLException
     */
    public ArrayList<String> getColumns(String tablename) throws SQLException
    {
        ArrayList<String> columns = new ArrayList<String>();
        ResultSet rs = null;
        // The owner is passed as an exact schema name, not a pattern; tables in other schemas
        // yield no columns.
        rs = m_metadata.getColumns(null, m_tableowner, tablename, "%");
        try
        {
            while (rs.next())
            {
                String columnname = rs.getString("COLUMN_NAME");
                // Metadata can list a column more than once, so duplicates are dropped while the
                // first-seen order is kept.
                if ((columns.contains(columnname) == false) && (isFreak(tablename, columnname) == false)) {
                    columns.add(columnname);
                }
            }
        }
        finally {
            rs.close();
        }
        return columns;
    }

    /**
     * Returns false for every column, so getColumns keeps all of them.
     */
    private boolean isFreak(String tableName, String columnName)
    {
        // Hook for excluding columns that cannot be represented; currently no column is excluded.
        return false;
    }

    /**
     * Retrieves a list of the tables in the database
     * 
     * @param tablepattern
     *            This is used to specify a pattern for the table names. "%" can
     *            be used for wildcards and "_" can be used to mean one and only one character.
     * @return The list of table names
     * @throws SQLException
     */
    public ArrayList<String> getTables(String tablepattern) throws SQLException
    {
        ArrayList<String> tables = new ArrayList<String>();
        ResultSet rs = null;
        if ((tablepattern == null) || (tablepattern.length() == 0))
        {
            tablepattern = "%";
        }
        String schemapattern = "%";
        // With no owner the schema pattern stays "%", which can return same-named tables from
        // several schemas.
        if (m_tableowner.length() > 0)
        {
            schemapattern = m_tableowner;
        }
        String[] types = new String[] { "TABLE" };
        rs = m_metadata.getTables(null, schemapattern, tablepattern, types);
        try
        {
            while (rs.next())
            {
                // Names starting with BIN$ are skipped, which keeps Oracle recycle-bin entries out
                // of the list.
                if (rs.getString("TABLE_NAME").startsWith("BIN$") == false)
                {
                    tables.add(rs.getString("TABLE_NAME"));
                }
            }
        }
        finally {
            rs.close();
        }
        return tables;
    }

    /**
     * This method checks for the existence of a table
     * 
     * @param tablename
     *            The table to search for
     * @return A boolean indicating if the table exists or not.
     * @throws SQLException
     */
    public boolean tableExists(String tablename) throws SQLException
    {
        String sql = null;
        if (m_serverType == ServerType.ORACLE || m_serverType == ServerType.ORACLEATP) {
            sql = "select count(*) from all_tables where table_name = ";
        }
        else if (m_serverType == ServerType.SQLSERVER) {
            sql = "select count(*) from sysobjects so where type = 'U' and name = ";
        }
        else if (m_serverType == ServerType.SYBASE) {
            sql = "select count(*) from syscatalog where creator = current user and tname = ";
        }
        else {
            return false;
        }
        // The name is upper-cased and quotes are doubled, so a mixed-case name only matches its
        // upper-case form.
        sql += "'" + DatabaseHelper.escapeLiteral(tablename.toUpperCase()) + "'";

        return getOneQueryValue(m_conn, sql) >= 1;
    }

    /**
     * Run the query and return the int value returned.  The query must only have one value returned.
     * @param conn
     * @param query
     * @return value returned or 0 if nothing was returned.
     * @throws SQLException
     */
    public static int getOneQueryValue(Connection conn, String query) throws SQLException
    {
        // Both the result set and the statement are closed on every path, including the early
        // return.
        Statement stmt = conn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(query);
            try {
                if (rs.next())
                {
                    return rs.getInt(1);
                }
            }
            finally {
                rs.close();
            }
        }
        finally {
            stmt.close();
        }

        return 0;
    }

    /**
     * Retrieves a list of tables with foreign key references to the given
     * table
     * 
     * @param dbconn
     *            DatabaseConnection to the database
     * @param tablename
     *            The table to search for
     * @return List of tables containing foreign key references the table
     * @throws SQLException
     */
    public ArrayList<String> getRefTables(DatabaseConnection dbconn, String tablename) throws SQLException
    {
        ArrayList<String> list = new ArrayList<String>();

        ServerType st = dbconn.getServerType();
        String tableOwner = DatabaseHelper.getTableOwner(dbconn.getConnection(), tablename);
        String sql = null;

		// The owner is looked up from the referenced table and applied to both sides of the
		// constraint join.
		if (st == ServerType.ORACLE || st == ServerType.ORACLEATP)
        {
			sql = "select rc.table_name from all_constraints rc, all_constraints pc where pc.table_name = ? and pc.owner = '"
					+ tableOwner +"' and rc.owner = '"+ tableOwner
					+ "' and pc.constraint_type = 'R' and pc.r_constraint_name = rc.constraint_name";
        }
        else if (st == ServerType.SQLSERVER)
        {
            sql = "select distinct soc2.name from sysobjects soc, sysobjects sop, sysforeignkeys sfk, sysobjects soc2 where sop.name = ? and soc.xtype ='F' and sop.id = soc.parent_obj and sfk.rkeyid = soc2.id and sfk.constid = soc.id";
        }
        else if (st == ServerType.SYBASE)
        {
            sql = "select pt.table_name  from SYSFOREIGNKEY sf, systable ft, systable pt where ft.table_name = ? and pt.table_id = sf.primary_table_id and ft.table_id = sf.foreign_table_id";
        }
        // An unknown server type leaves sql null, and prepareStatement then fails.
        PreparedStatement stmt = dbconn.getConnection().prepareStatement(sql);
        try
        {
            stmt.setString(1, tablename);
            ResultSet rs = stmt.executeQuery();

            while (rs.next())
            {
                list.add(rs.getString(1));
            }
            rs.close();
        }
        finally {
            stmt.close();
        }

        return list;
    }
}
