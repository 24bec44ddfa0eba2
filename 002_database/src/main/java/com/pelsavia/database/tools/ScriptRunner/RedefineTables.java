/*
 * Runs the Oracle table redefinition script for a schema and then recompiles what the redefinition
 * may have invalidated. main first builds an admin connection string and looks up the index, data
 * and PX tablespaces of the admin user's schema, then sets them on the ScriptRunner's properties
 * before it runs the script. After the script succeeds, main finds three related users, compiles
 * the four schemas and then recompiles any triggers that are still invalid. Each helper opens and
 * closes its own DatabaseConnection. A failed lookup is logged and returns null instead of
 * stopping the run.
 */
package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.logging.DBMTLogger;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;

import java.io.File;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RedefineTables {
    public final static String LOG_FILE_NAME = "RedefineTables.log";

    public static void main(String[] args) throws SQLException, DatabaseToolException {
        String userHome = System.getProperty("user.home");
        // The log file is set before the argument check, so even the usage message is logged under
        // the user's home directory.
        Log.setLogFileName(userHome + File.separatorChar + LOG_FILE_NAME);
        if (args.length < 3) {
            Log.info("Usage: java -classpath dbtools.jar " + RedefineTables.class.getName() + " {Source String} {Admuser name} {password}");
            System.exit(-1);
        }

        String connectstring = args[0];
        String adminUser = args[1];
        String adminPass = args[2];
        String adminConnString = makeAdminConn(connectstring, adminUser, adminPass);
        String scriptname = "orpm_table_redefinition.sql";

        ScriptRunner sr;
        ScriptProperties properties = null;
        // These lookups run on the application connection before the try. A query failure only
        // yields a null name, while an SQLException thrown while closing escapes main.
        String ndx_name = findIndexTablespace(connectstring, adminUser);
        String dat_name = findDataTablespace(connectstring, adminUser);
        String px_name = findPxTablespace(connectstring, adminUser);

        try {
            sr = new ScriptRunner();
            DatabaseConnection dbconn = new DatabaseConnection(connectstring);
            sr.setDbconn(dbconn);
            // The runner's own properties object is changed in place, after setDbconn and before
            // the script is found and run.
            properties = sr.properties;
            properties.setProperty("pm.index_tablespace", ndx_name);
            properties.setProperty("pm.data_tablespace", dat_name);
            properties.setProperty("pm.px_tablespace", px_name);
            properties.setProperty("pm.or.administrative_user", adminUser);

            URL url = ScriptHelper.findScript(sr, scriptname);
            if (url == null) {
                throw new DatabaseToolException("No Script Found");
            }

            Log.info("Running Script: " + url.getPath());
            sr.setScriptUrl(url);
            sr.addListener(new RunScriptListener());
            sr.run();
        } catch (SQLException e) {
            Log.error("Script Failed with SQL Exception");
            Log.error(e.getMessage());
            System.exit(-1);
        } catch (DatabaseToolException e) {
            e.printStackTrace();
            if (e.getSql().length() > 0) {
                Log.error(e.getSql());
            }
            Log.error("Script Failed");
            System.exit(-1);
        }


        Log.info("Table redefinition script Succeeded");
        Log.info("Recompiling schema");
        // getPrivUser and getPxrptUser query over the admin connection, while getBGJobUser uses
        // the application connection with the admin user as the synonym owner. Any of the three
        // may be null when no row matched or its query failed.
        compileSchema(connectstring, adminUser, getPrivUser(adminConnString), getBGJobUser(connectstring, adminUser), getPxrptUser(adminConnString));
        // This runs after the schema-wide compile, so it only sees the objects that compile_schema
        // left INVALID.
        compileInvalidObjects(connectstring, adminConnString, adminUser);
        Log.info("Schema Recompilation completed");

    }

    /**
     * Returns a tablespace whose name starts with PMDB_NDX and that holds a segment owned by
     * adminUser. The name is upper-cased to match the dictionary. ROWNUM=1 limits the query to one
     * row, so the result is that name, or null when none exists or the query failed.
     */
    private static String findIndexTablespace(String conn, String adminUser) throws SQLException {

        String ndx_name = null;
        DatabaseConnection dbconn = null;
        PreparedStatement stmt = null;
        try {
            dbconn = new DatabaseConnection(conn);
            String sqlStatement = "SELECT TABLESPACE_NAME FROM DBA_SEGMENTS \r\nWHERE OWNER =? AND TABLESPACE_NAME LIKE 'PMDB_NDX%' AND ROWNUM=1";
            stmt = dbconn.getConnection().prepareStatement(sqlStatement);
            stmt.setString(1, adminUser.toUpperCase());
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                ndx_name = rs.getString("TABLESPACE_NAME");
            }
        } catch (SQLException e) {
            DBMTLogger.error(e.getLocalizedMessage());
            return ndx_name;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        return ndx_name;
    }

    /**
     * Works the same way as findIndexTablespace, but for a PMDB_DAT tablespace, and returns null
     * when none is found or the query fails.
     */
    private static String findDataTablespace(String conn, String adminUser) throws SQLException {
        String dat_name = null;
        DatabaseConnection dbconn = null;
        PreparedStatement stmt = null;


        try {
            dbconn = new DatabaseConnection(conn);
            String sqlStatement = "SELECT TABLESPACE_NAME FROM DBA_SEGMENTS \r\nWHERE OWNER =? AND TABLESPACE_NAME LIKE 'PMDB_DAT%' AND ROWNUM=1";
            stmt = dbconn.getConnection().prepareStatement(sqlStatement);
            stmt.setString(1, adminUser.toUpperCase());
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                dat_name = rs.getString("TABLESPACE_NAME");
            }

        } catch (SQLException e) {
            DBMTLogger.error(e.getLocalizedMessage());
            return dat_name;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        return dat_name;
    }

    /**
     * Unlike the other two lookups, this one reads ALL_TABLES. It therefore finds a PMDB_PX_DAT
     * tablespace only through a table owned by adminUser that the connected user can see.
     */
    private static String findPxTablespace(String conn, String adminUser) throws SQLException {
        String px_name = null;
        DatabaseConnection dbconn = null;
        PreparedStatement stmt = null;

        try {
            dbconn = new DatabaseConnection(conn);
            String sqlStatement = "SELECT TABLESPACE_NAME FROM ALL_TABLES \r\nWHERE OWNER =" +
                                  "? AND TABLESPACE_NAME LIKE 'PMDB_PX_DAT%' AND ROWNUM=1";
            stmt = dbconn.getConnection().prepareStatement(sqlStatement);
            stmt.setString(1, adminUser.toUpperCase());

            ResultSet rs = stmt.executeQuery();


            while (rs.next()) {
                px_name = rs.getString("TABLESPACE_NAME");
            }
        } catch (SQLException e) {
            DBMTLogger.error(e.getLocalizedMessage());
            return px_name;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        return px_name;
    }

    /**
     * Works in two phases. It first collects the name and type of every INVALID object owned by
     * adminUser over the application connection and closes that connection. It then recompiles
     * only the triggers among them over the admin connection; other object types are collected but
     * not compiled.
     */
    private static void compileInvalidObjects(String conn, String adminString, String adminUser) throws SQLException {
        List<String> objName = new ArrayList<String>();
        List<String> objType = new ArrayList<String>();
        DatabaseConnection dbconn = null;
        DatabaseConnection adminConn = null;
        PreparedStatement stmt = null;
        Statement compileStmt = null;

        try {
            dbconn = new DatabaseConnection(conn);
            String sqlStatement = "SELECT OBJECT_NAME,OBJECT_TYPE FROM DBA_OBJECTS WHERE STATUS='INVALID' AND OWNER=?";
            stmt = dbconn.getConnection().prepareStatement(sqlStatement);
            stmt.setString(1, adminUser.toUpperCase());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                objName.add(rs.getString("OBJECT_NAME"));
                objType.add(rs.getString("OBJECT_TYPE"));
            }
        } catch (SQLException e) {
            DBMTLogger.warn(e.getMessage());
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        try {
            // objName and objType are filled together, so index i refers to the same object in
            // both lists. The first SQLException ends the loop and is only logged, so the triggers
            // after it are not compiled.
            for (int i = 0; i < objName.size(); i++) {
                if ((objType.get(i)).equals("TRIGGER")) {
                    // The trigger name is unqualified, so it resolves in the schema of the user in
                    // adminString. A new admin connection is opened and closed for each trigger.
                    String compileSql = "ALTER TRIGGER " + objName.get(i) + " COMPILE";
                    adminConn = new DatabaseConnection(adminString);
                    compileStmt = adminConn.getConnection().createStatement();
                    compileStmt.execute(compileSql);
                    compileStmt.close();
                    adminConn.close();
                }

            }
        } catch (SQLException e) {
            DBMTLogger.warn(e.getMessage());
        }
    }

    /**
     * Replaces the credentials before '@' with the admin ones and keeps the rest. Example: conn
     * "app/pw@db:1521/svc" with admin "adm" and password "x" gives "adm/x@db:1521/svc". If either
     * admin value is empty or conn has no '@', conn is returned unchanged, and the admin steps
     * then use the application login.
     */
    private static String makeAdminConn(String conn, String adminUser, String adminPass) {
        int at = conn.indexOf("@");
        String tail = at >= 0 ? conn.substring(at) : "";
        if ((!adminUser.isEmpty() && !adminPass.isEmpty()) && conn.contains("@")) {
            return (adminUser + "/" + adminPass + tail);
        } else {
            return conn;
        }
    }

    /**
     * Reads PRIVATE_DB_USER_NAME from PUBUSER over the admin connection. When several rows exist,
     * the last one read is returned; the result is null when there are none or the query fails.
     */
    private static String getPrivUser(String adminConnString) throws SQLException {
        String privUsername = null;
        DatabaseConnection dbconn = null;
        Statement stmt = null;

        try {
            dbconn = new DatabaseConnection(adminConnString);
            String sqlStatement = "SELECT PRIVATE_DB_USER_NAME FROM PUBUSER";
            stmt = dbconn.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sqlStatement);
            while (rs.next()) {
                privUsername = rs.getString("PRIVATE_DB_USER_NAME");
            }
        } catch (SQLException e) {
            DBMTLogger.warn(e.getMessage());
            return privUsername;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        return privUsername;

    }

    /**
     * Finds users granted PM_BG_JOB_ROLE without the admin option who own a DATA_MONITOR synonym
     * pointing into adminUser's schema. Rows are ordered by grantee and the loop keeps the last
     * one, so with grantees BGA and BGB the result is BGB.
     */
    private static String getBGJobUser(String conn, String adminUser) throws SQLException {
        String bgjobUsername = null;
        DatabaseConnection dbconn = null;
        PreparedStatement stmt = null;

        try {
            dbconn = new DatabaseConnection(conn);
            String sqlStatement = "select  grantee from dba_role_privs rp where granted_role = 'PM_BG_JOB_ROLE' and admin_option='NO'\r\nand exists (select 1 from dba_synonyms where owner=rp.grantee and table_owner=" +
                                  "? and synonym_name in('DATA_MONITOR')) order by grantee";
            stmt = dbconn.getConnection().prepareStatement(sqlStatement);
            stmt.setString(1, adminUser.toUpperCase());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                bgjobUsername = rs.getString("GRANTEE");
            }
        } catch (SQLException e) {
            DBMTLogger.warn(e.getMessage());
            return bgjobUsername;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        return bgjobUsername;
    }


    /**
     * Lists the grantees to whom the admin user granted exactly one privilege on TASKX and returns
     * the last row read. The query has no ORDER BY, so when there are several such grantees, which
     * one is returned is not fixed.
     */
    private static String getPxrptUser(String adminConnString) throws SQLException {
        String pxrptUsername = null;
        DatabaseConnection dbconn = null;
        Statement stmt = null;

        try {
            dbconn = new DatabaseConnection(adminConnString);

            String sqlStatement = "SELECT grantee username, COUNT(*) grantcount FROM user_tab_privs_made " +
                                  " WHERE table_name = 'TASKX' " +
                                  " GROUP BY grantee having count(*)=1";
            stmt = dbconn.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(sqlStatement);
            while (rs.next()) {
                pxrptUsername = rs.getString("USERNAME");
            }
        } catch (SQLException e) {
            DBMTLogger.warn(e.getMessage());
            return pxrptUsername;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
        return pxrptUsername;

    }

    /**
     * Compiles four schemas in one anonymous PL/SQL block, in the order admin, private, background
     * job and report user, with each name upper-cased to match the dictionary. Because it is a
     * single block, the first failing compile_schema call stops the rest. The SQLException is
     * logged as a warning rather than thrown.
     */
    private static void compileSchema(String conn, String adminUser, String privUsername, String bgjobUsername, String pxrptUsername) throws SQLException {
        DatabaseConnection dbconn = null;
        PreparedStatement stmt = null;


        try {
            dbconn = new DatabaseConnection(conn);

            String sqlStatement = "begin \r\n" + "DBMS_UTILITY.compile_schema(schema=> ?);\r\n" +
                                  "DBMS_UTILITY.compile_schema(schema=> ?" +
                                  ");\r\n" + "DBMS_UTILITY.compile_schema(schema=> ?);\r\n" +
                                  "DBMS_UTILITY.compile_schema(schema=> ?);\r\n" + "END;";
            stmt = dbconn.getConnection().prepareStatement(sqlStatement);
            stmt.setString(1, adminUser.toUpperCase());
            // A user that a lookup did not find is passed as null; an error the server gives for
            // it is logged as a warning below.
            stmt.setString(2, privUsername == null ? null : privUsername.toUpperCase());
            stmt.setString(3, bgjobUsername == null ? null : bgjobUsername.toUpperCase());
            stmt.setString(4, pxrptUsername == null ? null : pxrptUsername.toUpperCase());
            stmt.execute();
        } catch (SQLException e) {
            DBMTLogger.warn(e.getMessage());
            return;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (dbconn != null) {
                dbconn.close();
            }
        }
    }
}
