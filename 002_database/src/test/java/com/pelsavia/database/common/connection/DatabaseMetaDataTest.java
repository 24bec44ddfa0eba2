/*
 * Creates two tables through one connection, then checks that DatabaseMetaData.main prints their
 * upper-case names as the last lines of standard output. It also checks that getConstraints finds
 * one constraint on the keyed table and none on the other.
 */
package com.pelsavia.database.common.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseMetaDataTest
{
    @Test
    void mainPrintsTableNames(@TempDir Path dir) throws Exception
    {
        System.setProperty("standin.dir", dir.toString());
        DatabaseConnection conn = new DatabaseConnection("admuser/password@oracle:dbhost.example:xe");
        try (Statement stmt = conn.getConnection().createStatement())
        {
            stmt.execute("create table project (proj_id int primary key)");
            stmt.execute("create table task (task_id int)");
        }
        conn.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped for a buffer and put back in finally, so a failure in main
        // does not leave later tests printing into it.
        System.setOut(new PrintStream(out, true));
        try
        {
            DatabaseMetaData.main(new String[0]);
        }
        finally
        {
            System.setOut(stdout);
        }
        // The pattern allows any lines before the names, but PROJECT and TASK must be the final
        // two lines, in that order.
        assertTrue(out.toString().matches("(?s)(.*\\R)?PROJECT\\RTASK\\R"), out.toString());

        // A table without a primary key has no constraints.
        conn = new DatabaseConnection("admuser/password@oracle:dbhost.example:xe");
        DatabaseMetaData meta = new DatabaseMetaData();
        meta.setDatabaseConnection(conn);
        assertEquals(0, meta.getConstraints("TASK").size());
        assertEquals(1, meta.getConstraints("PROJECT").size());
        conn.close();
    }
}
