/*
 * Runs ScriptRunner, InvokeScriptRunner, RedefineTables and the script helpers against SQL Server
 * and Oracle connect strings, and tests statement splitting, property substitution and error
 * classification without a connection. Scripts are written to the test's temporary directory. The
 * run helper wires a connection, a script URL, optional properties and a Counts listener, runs the
 * script, and closes the connection even on failure. Results are checked through the listener's
 * last event, thrown DatabaseToolException values and follow-up queries.
 */
package com.pelsavia.database.tools.ScriptRunner;

import static org.junit.jupiter.api.Assertions.*;

import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptRunnerTest {
    /**
     * Both strings use the database name scripts, and within a test a query through a new
     * connection sees what a run created.
     */
    static final String SS = "sa/pw@sqlserver:localhost:1433:scripts";
    static final String OR = "admuser/pw@oracle:localhost:1521:scripts";

    @TempDir
    Path dir;

    @BeforeEach
    void standIn() {
        System.setProperty("standin.dir", dir.toString());
    }

    /** Keeps the counts of the last script run. */
    static class Counts extends RunScriptListener {
        /**
         * Null until scriptComplete fires; the tests read it only after run returns.
         */
        ScriptEvent done;

        public void scriptComplete(ScriptEvent event) {
            done = event;
        }
    }

    private Counts run(String connect, String script) throws Exception {
        // nanoTime in the file name keeps several scripts written in one test from overwriting
        // each other.
        return run(connect, Files.writeString(dir.resolve("s" + System.nanoTime() + ".sql"), script).toUri().toURL(), null);
    }

    private Counts run(String connect, URL url, ScriptProperties props) throws Exception {
        ScriptRunner sr = new ScriptRunner();
        if (props != null) {
            // Replaced only when given; otherwise the runner keeps its own properties.
            sr.properties = props;
        }
        DatabaseConnection dbconn = new DatabaseConnection(connect);
        Counts counts = new Counts();
        try {
            sr.setDbconn(dbconn);
            sr.setScriptUrl(url);
            sr.addListener(counts);
            sr.run();
        } finally {
            // Closing in finally lets a DatabaseToolException from run reach assertThrows without
            // leaving the connection open.
            dbconn.close();
        }
        return counts;
    }

    private String query(String connect, String sql) throws Exception {
        DatabaseConnection dbconn = new DatabaseConnection(connect);
        try (ResultSet rs = dbconn.getConnection().createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } finally {
            dbconn.close();
        }
    }

    /** RunScript's job on both servers: the missing table's DROP is a warning, the rest runs. */
    @Test
    void runScriptCountsAcceptedErrors() throws Exception {
        for (String connect : new String[] {SS, OR}) {
            Counts c = run(connect, "DROP TABLE T1;\nCREATE TABLE T1 (ID INT, NAME VARCHAR(20));\n"
                    + "INSERT INTO T1 VALUES (1, 'a');\nINSERT INTO T1 VALUES (2, 'b');\n");
            // All four statements count as processed, the failed DROP of the absent T1 included,
            // and that DROP is the one warning; the two inserts then give a count of 2.
            assertEquals(4, c.done.getProcessedStatements(), connect);
            assertEquals(1, c.done.getWarningStatements(), connect);
            assertEquals("2", query(connect, "SELECT COUNT(*) FROM T1"), connect);
        }
    }

    /** A refused error stops the script and names the statement; an unknown script is not found. */
    @Test
    void refusedErrorStopsScript() throws Exception {
        // Two values into the one-column T2 fail, the run stops there, and T3 is never created, as
        // the count of 0 shows.
        DatabaseToolException e = assertThrows(DatabaseToolException.class,
                () -> run(OR, "CREATE TABLE T2 (ID INT);\nINSERT INTO T2 VALUES (1, 2);\nCREATE TABLE T3 (ID INT);"));
        // getSql gives the failing statement without its trailing semicolon.
        assertEquals("INSERT INTO T2 VALUES (1, 2)", e.getSql());
        assertEquals("0", query(OR, "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME = 'T3'"));
        e = assertThrows(DatabaseToolException.class, () -> run(SS, "INSERT INTO NOWHERE VALUES (1)"));
        assertEquals("INSERT INTO NOWHERE VALUES (1)", e.getSql());
        // A path that does not exist gives null, while the bare name of the redefinition script is
        // found.
        assertNull(ScriptHelper.findScript(new ScriptRunner(), dir.resolve("none.sql").toString()));
        assertNotNull(ScriptHelper.findScript(new ScriptRunner(), "orpm_table_redefinition.sql"));
    }

    /** InvokeScriptRunner's job: an override property names the table the script creates; a failing script throws. */
    @Test
    void invokeScriptRunnerUsesProperties() throws Exception {
        Path f = Files.writeString(dir.resolve("p.sql"), "CREATE TABLE my.table (ID INT);\nINSERT INTO my.table VALUES (7);");
        Properties p = new Properties();
        p.setProperty("my.table", "PROPS");
        // The properties are static, so the finally block resets them to null for later tests; in
        // the script text, my.table is replaced by PROPS.
        InvokeScriptRunner.setProperties(p);
        try {
            InvokeScriptRunner.start(new String[] {SS, f.toString()});
            Path bad = Files.writeString(dir.resolve("b.sql"), "INSERT INTO NOWHERE VALUES (1)");
            assertThrows(Exception.class, () -> InvokeScriptRunner.start(new String[] {SS, bad.toString()}));
        } finally {
            InvokeScriptRunner.setProperties(null);
        }
        // The query runs after start, through a new connection, and finds the table PROPS with its
        // row 7.
        assertEquals("7", query(SS, "SELECT ID FROM PROPS"));
    }

    /** RedefineTables' script, with the properties it sets, moves the tables and indexes. */
    @Test
    void tableRedefinitionScriptMovesSegments() throws Exception {
        run(OR, "CREATE TABLE PUBUSER (PUBUSER_ID NUMBER, PRIVATE_DB_USER_NAME VARCHAR2(30)) TABLESPACE USERS;\n"
                + "CREATE UNIQUE INDEX PK_PUBUSER ON PUBUSER (PUBUSER_ID) TABLESPACE USERS;\n"
                + "CREATE TABLE TASKX (TASK_ID NUMBER) TABLESPACE USERS;\n"
                + "CREATE UNIQUE INDEX PK_TASKX ON TASKX (TASK_ID) TABLESPACE USERS;");
        ScriptProperties props = new ScriptProperties();
        props.setProperty("pm.index_tablespace", "PMDB_NDX1");
        props.setProperty("pm.data_tablespace", "PMDB_DAT1");
        // A null value leaves pm.px_tablespace unreplaced in the script text, as
        // substitutesProperties shows.
        props.setProperty("pm.px_tablespace", null);
        props.setProperty("pm.or.administrative_user", "admuser");
        Counts c = run(OR, ScriptHelper.findScript(new ScriptRunner(), "orpm_table_redefinition.sql"), props);
        assertEquals(0, c.done.getWarningStatements());
        String segment = "SELECT COUNT(*) FROM DBA_SEGMENTS WHERE SEGMENT_NAME = '%s' AND TABLESPACE_NAME = '%s'";
        for (String t : new String[] {"PUBUSER", "TASKX"}) {
            assertEquals("1", query(OR, String.format(segment, t, "PMDB_DAT1")), t);
            assertEquals("1", query(OR, String.format(segment, "PK_" + t, "PMDB_NDX1")), t);
        }
        // RedefineTables itself, where no user for the recompilation is found.
        String home = System.getProperty("user.home");
        // user.home points at the temporary directory while main runs and is put back in finally,
        // where the log file name is also reset to null.
        System.setProperty("user.home", dir.toString());
        try {
            RedefineTables.main(new String[] {OR, "admuser", "pw"});
        } finally {
            System.setProperty("user.home", home);
            Log.setLogFileName(null);
        }
    }

    @Test
    void splitsStatements() {
        // The heading comment and the lone ';' give no statement, and a ';' or '--' inside quotes
        // does not split. The block comment is dropped, '/' and 'go' end statements, and a PL/SQL
        // body keeps its inner semicolons up to '/'. The line comment '-- one' is cut but the
        // space before it stays, giving five statements.
        List<ScriptStatement> s = ScriptRunner.split("-- heading; not a statement\n"
                + "CREATE TABLE A (X VARCHAR(9) DEFAULT 'a;b--c');\n"
                + "/* block; comment */ INSERT INTO A VALUES ('x')\n/\n"
                + "CREATE OR REPLACE PROCEDURE P IS\nBEGIN\n  NULL;\nEND;\n/\n"
                + "DELETE FROM A\ngo\n"
                + "begin\n  x := 1; -- one\nend;\n/\n;\n");
        assertEquals(5, s.size());
        assertEquals("CREATE TABLE A (X VARCHAR(9) DEFAULT 'a;b--c')", s.get(0).getLastSQL());
        assertEquals("INSERT INTO A VALUES ('x')", s.get(1).getLastSQL());
        assertEquals("CREATE OR REPLACE PROCEDURE P IS\nBEGIN\n  NULL;\nEND;", s.get(2).getLastSQL());
        assertEquals("DELETE FROM A", s.get(3).getLastSQL());
        assertEquals("begin\n  x := 1; \nend;", s.get(4).getLastSQL());
    }

    @Test
    void substitutesProperties() {
        ScriptProperties p = new ScriptProperties();
        p.setProperty("pm.x", "A");
        p.setProperty("pm.x_y", "B");
        p.setProperty("pm.none", null);
        // pm.x inside pm.x_y is not replaced by A, so pm.x_y becomes B as a whole, and the
        // null-valued pm.none stays as written.
        assertEquals("A B pm.none", p.substitute("pm.x pm.x_y pm.none"));
    }

    /** Statements are keyed as ErrorValidation lists them. */
    @Test
    void classifiesStatementsForErrorValidation() {
        // Each pair is an Oracle statement and an error code that ErrorValidation accepts for the
        // object type and change type parsed from that statement.
        String[][] accepted = {
            {"CREATE UNIQUE INDEX I ON T (A)", "955"},
            {"ALTER TABLE T ADD CONSTRAINT PK PRIMARY KEY (A)", "2260"},
            {"ALTER TABLE T DROP COLUMN A", "904"},
            {"drop  trigger TR", "4080"},
        };
        for (String[] a : accepted) {
            assertTrue(ErrorValidation.acceptable(ServerType.ORACLE, ScriptRunner.objectType(a[0]), ScriptRunner.changeType(a[0]), Integer.parseInt(a[1])), a[0]);
        }
        // objectType gives the object word in lower case and looks past OR REPLACE.
        assertEquals("view", ScriptRunner.objectType("CREATE OR REPLACE VIEW V AS SELECT 1 FROM DUAL"));
        assertEquals(StatementChangeType.OTHER, ScriptRunner.changeType("GRANT SELECT ON T TO U"));
        // The same check for SQL Server, with an ALTER on a table and this code, is refused.
        assertFalse(ErrorValidation.acceptable(ServerType.SQLSERVER, "table", StatementChangeType.ALTER, 3701));
    }
}
