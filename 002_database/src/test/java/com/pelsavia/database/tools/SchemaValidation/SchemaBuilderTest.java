/*
 * Checks SchemaBuilder on a live connection, once per connect string, and checks its parsing of
 * the schema version string. The parameterized test creates two related tables with a check
 * constraint, a foreign key, a unique index and a grant. It then calls setSchemaString, generate
 * and output in that order and matches fragments of the XML. The second test uses no connection:
 * setSchemaString alone sets the type and version.
 */
package com.pelsavia.database.tools.SchemaValidation;

import static org.junit.jupiter.api.Assertions.*;

import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.connection.DatabaseMetaData;
import com.pelsavia.database.tools.DatabaseToolException;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SchemaBuilderTest
{
    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {"admuser/pw@oracle:dbhost:orcl", "sa/pw@sqlserver:dbhost:pmdb"})
    void generatesSchemaXml(String connect) throws Exception
    {
        // Set before the DatabaseConnection is built, so the property already holds this
        // invocation's temporary directory when the connection opens; each parameter gets a fresh
        // directory.
        System.setProperty("standin.dir", dir.toString());
        DatabaseConnection conn = new DatabaseConnection(connect);
        try (Statement stmt = conn.getConnection().createStatement())
        {
            stmt.execute("create table prefer (database_version varchar(20))");
            // This single row 'PMDB,8.0' becomes the schema string at the setSchemaString call:
            // split on the comma, it gives DBTYPE PMDB and VERSION 8.0 in the XML.
            stmt.execute("insert into prefer values ('PMDB,8.0')");
            stmt.execute("create table project (proj_id int primary key, proj_name varchar(40) not null,"
                    + " status char(1), constraint ck_proj_status check (status in ('A','I')))");
            stmt.execute("create table task (task_id int primary key, proj_id int, task_name varchar(40),"
                    + " constraint fk_task_proj foreign key (proj_id) references project (proj_id))");
            stmt.execute("create unique index ndx_task_name on task (task_name, proj_id)");
            stmt.execute("create user pxrpt password 'x'");
            stmt.execute("grant select, update on project to pxrpt");
        }
        DatabaseMetaData meta = new DatabaseMetaData();
        meta.setDatabaseConnection(conn);
        SchemaBuilder sb = new SchemaBuilder(meta);
        sb.setSchemaString(DatabaseHelper.getSchemaVersionString(conn.getConnection()));
        sb.generate();
        // Closed before output, so output works only from what generate already collected.
        conn.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sb.output(out);
        String xml = out.toString();

        assertTrue(xml.contains("VERSION=\"8.0\""), xml);
        assertTrue(xml.contains("DBTYPE=\"PMDB\""), xml);
        assertTrue(xml.contains("<TABLE NAME=\"PROJECT\" TABLETYPE=\"TABLE\">"), xml);
        // (?s) lets .* cross newlines, and the [^>]* parts keep all three attributes inside one
        // FIELD element whatever other attributes sit between them.
        assertTrue(xml.matches("(?s).*<FIELD [^>]*DATATYPE=\"string\"[^>]*NAME=\"proj_name\"[^>]*NOTNULL=\"Y\".*"), xml);
        assertTrue(xml.contains("FIELD=\"task_name,proj_id\" NAME=\"ndx_task_name\" TABLE=\"TASK\" UNIQUENESS=\"UNIQUE\""), xml);
        assertTrue(xml.contains("FIELDS=\"proj_id\" NAME=\"fk_task_proj\" SEARCHCONDITION=\"\" TABLE=\"TASK\""
                + " TARGETFIELDS=\"proj_id\" TARGETTABLE=\"PROJECT\" TYPE=\"FOREIGN\""), xml);
        assertTrue(xml.matches("(?s).*NAME=\"ck_proj_status\" SEARCHCONDITION=\"[^\"]*STATUS[^\"]*\"[^>]*TYPE=\"CHECK\".*"), xml);
        // Two PRIMARY matches, one for each table's primary key.
        assertTrue(xml.matches("(?s).*TYPE=\"PRIMARY\".*TYPE=\"PRIMARY\".*"), xml);
        assertTrue(xml.contains("<GRANTS GRANTEE=\"PXRPT\" PRIVILEGES=\"SELECT,UPDATE\"/>"), xml);
    }

    @Test
    void schemaString() throws Exception
    {
        SchemaBuilder sb = new SchemaBuilder(null);
        sb.setSchemaString("XYZ,1.0");
        // An unknown type such as XYZ gives an empty type, a third field such as extra is ignored,
        // and a string without a comma throws.
        assertEquals("", sb.getDatabaseType());
        sb.setSchemaString("MMDB,7.5,extra");
        assertEquals("MMDB", sb.getDatabaseType());
        assertEquals("7.5", sb.getDatabaseVersion());
        assertThrows(DatabaseToolException.class, () -> sb.setSchemaString("PMDB"));
    }
}
