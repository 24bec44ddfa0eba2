/*
 * Checks what ConnectStringParse derives from database, file: and sample: connect strings: the
 * connection type, server type, user, password, JDBC URL and display text. It also checks that
 * unknown or unsupported servers give no URL.
 */
package com.pelsavia.database.common.connection;

import static org.junit.jupiter.api.Assertions.*;

import com.pelsavia.database.common.ServerType;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ConnectStringParseTest
{
    @Test
    void databaseForms()
    {
        ConnectStringParse p = new ConnectStringParse("admuser/password@oracle:dbhost.example:xe");
        assertEquals(DSType.DATABASE, p.getConnectionType());
        assertEquals(ServerType.ORACLE, p.getServerType());
        assertEquals("admuser", p.getUsername());
        assertEquals("password", p.getPassword());
        // No port is given, so the oracle URL gets 1521, and the display form checked next leaves
        // the password out.
        assertEquals("jdbc:oracle:thin:@dbhost.example:1521:xe", p.getDatabaseUrl());
        assertEquals("admuser@oracle:dbhost.example:xe", p.getConnectstringForDisplay());

        p = new ConnectStringParse("@sqlserver:dbhost:1500:pmdb");
        // With nothing before the @, the user falls back to sa for sqlserver and the password
        // stays null.
        assertEquals("sa", p.getUsername());
        assertNull(p.getPassword());
        assertEquals("jdbc:sqlserver://dbhost:1500;database=pmdb", p.getDatabaseUrl());

        p = new ConnectStringParse("scott@oracle_atp:dbhost:pdb");
        assertEquals(ServerType.ORACLEATP, p.getServerType());
        // oracle_atp maps to ORACLEATP and, without a port, gets 1522 instead of 1521.
        assertEquals("jdbc:oracle:thin:@dbhost:1522:pdb", p.getDatabaseUrl());

        p = new ConnectStringParse("admuser/pw@oracle:dbhost:1525/orclpdb.example");
        // A host:port/service form yields the // service URL rather than the port:sid one.
        assertEquals("jdbc:oracle:thin:@//dbhost:1525/orclpdb.example", p.getDatabaseUrl());
        assertEquals("admuser@oracle:dbhost:1525/orclpdb.example", p.getConnectstringForDisplay());
    }

    @Test
    void fileAndSampleForms()
    {
        ConnectStringParse p = new ConnectStringParse("file:/tmp/export.zip");
        assertEquals(DSType.FILE, p.getConnectionType());
        assertEquals("/tmp/export.zip", p.getFilename());
        assertNull(p.getDatabaseUrl());

        p = new ConnectStringParse("sample:PM_sample.zip");
        assertEquals(DSType.SAMPLE, p.getConnectionType());
        assertEquals("PM_sample.zip", p.getSampleString());
        assertEquals("PM", ConnectStringParse.extractProductVersion(p.getSampleString()));
    }

    @Test
    void unknownOrUnsupportedTypeHasNoUrl()
    {
        assertNull(new ConnectStringParse("u/p@db2:dbhost:pmdb").getServerType());
        assertNull(new ConnectStringParse("u/p@db2:dbhost:pmdb").getDatabaseUrl());
        assertNull(new ConnectStringParse("dba/sql@sybase:dbhost:pmdb").getDatabaseUrl());
        // The same db2 string makes DatabaseConnection throw SQLException instead of connecting.
        assertThrows(SQLException.class, () -> new DatabaseConnection("u/p@db2:dbhost:pmdb"));
    }
}
