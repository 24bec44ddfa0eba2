/*
 * Runs Dataloader and the classes it works with end to end, against the databases that
 * DatabaseConnection opens for the SS and OR prefixes followed by a database name. Static helpers
 * build a small PROJECT, PROJWBS and USERS schema, run statements with bound values, read back a
 * first row or a count, and create a Dataloader for a source and a target connect string. The
 * tests copy database to database, database to zip and back, and the sample zip into each server
 * kind. They also check how failures propagate, BLOB encoding per source, row scrubbing,
 * dependency ordering, the sample exporter and the CA tool.
 */
package com.pelsavia.database.tools.Dataloader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsavia.common.Encryptor;
import com.pelsavia.database.common.TableManipulatorAdapter;
import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.container.RowContainer;
import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.poc.CA;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.Reader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DataloaderTest
{
    /**
     * These are connect-string prefixes; appending a database name such as src or dst gives a
     * separate database of that server kind.
     */
    static final String SS = "sa/pw@sqlserver:localhost:1433:";
    static final String OR = "admuser/pw@oracle:localhost:1521:";
    /**
     * DOC and NOTES are the LOB values of the first PROJECT row, and NOTES holds a line break so
     * the round trips can check that it survives.
     */
    static final byte[] DOC = "blob bytes".getBytes(StandardCharsets.UTF_8);
    static final String NOTES = "line one\nline two";

    @TempDir
    Path dir;

    @BeforeEach
    void standin()
    {
        // Set before each test, so the standin.dir property names a folder inside this test's
        // fresh temporary directory.
        System.setProperty("standin.dir", dir.resolve("db").toString());
    }

    /** Runs the statements on the database, binding the given values to the last one. */
    static void exec(String connect, String[] sqls, Object... values) throws Exception
    {
        DatabaseConnection db = new DatabaseConnection(connect);
        Connection c = db.getConnection();
        // All but the last statement run plainly; only the last is prepared, so the values bind to
        // its placeholders in order, starting at parameter 1.
        for (int i = 0; i < sqls.length - 1; i++)
            c.createStatement().execute(sqls[i]);
        PreparedStatement ps = c.prepareStatement(sqls[sqls.length - 1]);
        for (int i = 0; i < values.length; i++)
            ps.setObject(i + 1, values[i]);
        ps.execute();
        db.close();
    }

    /** PROJECT (with a LOB of each kind) and PROJWBS (foreign key to PROJECT), filled if asked. */
    static void schema(String connect, boolean rows) throws Exception
    {
        // SQL Server gets text and image columns where Oracle gets clob and blob.
        boolean ss = connect.startsWith(SS);
        // When rows is false the final entry is a select, because exec always prepares and runs
        // its last statement; when rows is true, NOTES and DOC bind to the first PROJECT insert
        // there.
        exec(connect, new String[] {
                "create table PROJECT (PROJ_ID int primary key, PROJ_NAME varchar(40), NOTES " + (ss ? "text" : "clob")
                        + ", DOC " + (ss ? "image" : "blob") + ")",
                "create table PROJWBS (WBS_ID int primary key, PROJ_ID int references PROJECT(PROJ_ID), WBS_NAME varchar(40))",
                "create table USERS (USER_ID int primary key, USER_NAME varchar(40), PASSWD varchar(1000))",
                rows ? "insert into PROJECT values (1, 'Alpha', ?, ?)" : "select 1 from PROJECT" }, rows ? new Object[] { NOTES, DOC } : new Object[0]);
        // The second PROJECT row has no NOTES or DOC, which later tests read back as null, and
        // PROJWBS row 11 refers to project 2.
        if (rows)
            exec(connect, new String[] { "insert into PROJECT (PROJ_ID, PROJ_NAME) values (2, 'Beta')",
                    "insert into PROJWBS values (10, 1, 'Top'), (11, 2, 'Sub')", "insert into USERS values (1, 'admin', 'x')" });
    }

    static Object[] row(String connect, String sql) throws Exception
    {
        DatabaseConnection db = new DatabaseConnection(connect);
        ResultSet rs = db.getConnection().createStatement().executeQuery(sql);
        Object[] r = null;
        if (rs.next())
        {
            // Only the first row is read: BLOB columns come back as byte arrays and every other
            // column as its string form, and with no row the method returns null.
            r = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < r.length; i++)
                r[i] = rs.getMetaData().getColumnType(i + 1) == java.sql.Types.BLOB ? rs.getBytes(i + 1) : rs.getString(i + 1);
        }
        db.close();
        return r;
    }

    static String count(String connect, String table) throws Exception
    {
        // The count comes back as a string through row, so assertions compare against text such as
        // "2".
        return (String) row(connect, "select count(*) from " + table)[0];
    }

    static Dataloader loader(String source, String target) throws Exception
    {
        Dataloader dl = new Dataloader();
        dl.setSourceConnectString(source);
        dl.setTargetConnectString(target);
        return dl;
    }

    /** RunDataloader db to db, through the DAFImporter entry point; tables:, admin password. */
    @ParameterizedTest
    @ValueSource(strings = { SS, OR })
    void databaseToDatabase(String server) throws Exception
    {
        // Runs once per server kind: the source gets the schema with rows and the target gets an
        // empty schema.
        schema(server + "src", true);
        schema(server + "dst", false);
        Dataloader dl = loader(server + "src", server + "dst");
        dl.setCommitPoint(1);
        com.pelsavia.database.tools.DAFImporter.RunDataloader.run(dl);
        assertEquals("2", count(server + "dst", "PROJECT"));
        assertEquals("2", count(server + "dst", "PROJWBS"));

        // overwritePasswords must write to USERS.PASSWD a value that Encryptor.decryptPassword
        // turns back into the given text.
        dl.overwritePasswords("secret");
        assertEquals("secret", Encryptor.decryptPassword((String) row(server + "dst", "select PASSWD from USERS")[0]));

        // With an extra PROJECT row in the target, a run limited to PROJWBS must leave PROJECT at
        // 3 rows, while PROJWBS ends with 2 rows again rather than gaining more.
        exec(server + "dst", new String[] { "insert into PROJECT (PROJ_ID) values (3)" });
        Dataloader only = loader(server + "src", server + "dst");
        only.addTable("PROJWBS");
        only.run();
        assertEquals("3", count(server + "dst", "PROJECT"));
        assertEquals("2", count(server + "dst", "PROJWBS"));
    }

    /** Failures reach the caller: a table missing in the export or copy source, a zip table that cannot be read. */
    @Test
    void failuresReachTheCaller() throws Exception
    {
        schema(SS + "src", true);
        schema(SS + "dst", false);
        exec(SS + "dst", new String[] { "create table EXTRA (ID int)" });
        // Each run asks for a table the source lacks: the zip export asks for NOSUCH, and the
        // database copy asks for EXTRA, which exists only in the target. Both runs must throw
        // DatabaseToolException.
        for (String target : new String[] { "file:" + dir.resolve("x.zip"), SS + "dst" })
        {
            Dataloader dl = loader(SS + "src", target);
            dl.addTable(target.startsWith("file:") ? "NOSUCH" : "EXTRA");
            assertThrows(DatabaseToolException.class, dl::run);
        }
        // The sample zip is read through a table manipulator whose encodeXmlTable always throws,
        // so a table that cannot be read must also make run fail.
        ZipDataloaderInputDS zip = new ZipDataloaderInputDS(getClass().getResource("/sampledata/PM_8_0_0/PM_sample.zip"), DSType.SAMPLE);
        zip.setTableManipulator(new TableManipulatorAdapter()
        {
            @Override
            public Reader encodeXmlTable(Reader reader, String tableName) throws Exception
            {
                throw new Exception("unreadable");
            }
        });
        Dataloader dl = loader(SS + "src", SS + "dst");
        dl.setSourceDS(zip);
        assertThrows(DatabaseToolException.class, dl::run);
    }

    /** BLOB text is read in its own database's encoding, not in that of a database read before. */
    @Test
    void blobTextInEachSourceEncoding() throws Exception
    {
        schema(OR + "src", true);
        schema(OR + "latin", false);
        // The latin database reports NLS_CHARACTERSET 1252 through a view of the dictionary view's
        // name, and its PROJECT row holds a single byte in DOC.
        exec(OR + "latin", new String[] { "create or replace view SYS.NLS_DATABASE_PARAMETERS(PARAMETER, VALUE) as values ('NLS_CHARACTERSET', '1252')",
                "insert into PROJECT (PROJ_ID, DOC) values (1, ?)" }, new byte[] { (byte) 0xE9 });
        // src is copied before latin, so an encoding kept from the earlier source would show up in
        // latin's DOC.
        for (String db : new String[] { "src", "latin" })
        {
            schema(SS + db, false);
            loader(OR + db, SS + db).run();
        }
        assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_8), (byte[]) row(SS + "latin", "select DOC from PROJECT")[0]);
    }

    /** A row the scrubber drops leaves none of its values in the next row kept. */
    @Test
    void droppedRowLeavesNoValues() throws Exception
    {
        schema(SS + "src", true);
        schema(SS + "dst", false);
        // The scrubber drops the row whose PROJ_ID is 1, the only row with NOTES, and add
        // registers PROJECT with an empty second argument.
        TableScrubber dropFirst = new TableScrubber()
        {
            @Override
            public boolean keepRow(RowContainer rc)
            {
                return !"1".equals(rc.get("PROJ_ID").getValue());
            }
        };
        dropFirst.add("PROJECT", "");
        Dataloader dl = loader(SS + "src", SS + "dst");
        ((DatabaseDataloaderInputDS) dl.getSourceDS()).getDbRowGen().setScrubber(dropFirst);
        dl.addTable("PROJECT");
        dl.run();
        assertEquals("1", count(SS + "dst", "PROJECT"));
        // Row 2 has no NOTES in the source, so a non-null NOTES here would be left over from the
        // dropped row 1.
        assertNull(row(SS + "dst", "select NOTES from PROJECT")[0]);
    }

    /** RunDataloader db to file:x.zip and back (to both server kinds): LOBs and line breaks survive. */
    @Test
    void databaseToZipAndBack() throws Exception
    {
        schema(SS + "src", true);
        String zip = dir.resolve("x.zip").toString();
        // Exporting to file: gives lower-case .xml entries named after the tables, plus
        // prm_info.txt.
        loader(SS + "src", "file:" + zip).run();
        try (ZipFile z = new ZipFile(zip))
        {
            assertNotNull(z.getEntry("project.xml"));
            assertNotNull(z.getEntry("projwbs.xml"));
            assertNotNull(z.getEntry("prm_info.txt"));
        }

        // The same zip loads into an Oracle target and a SQL Server target, each with an empty
        // schema.
        for (String target : new String[] { OR + "dst", SS + "dst" })
        {
            schema(target, false);
            loader("file:" + zip, target).run();
            assertEquals("2", count(target, "PROJWBS"));
            Object[] r = row(target, "select PROJ_NAME, NOTES, DOC from PROJECT where PROJ_ID = 1");
            assertEquals("Alpha", r[0]);
            assertEquals(NOTES, r[1]);
            // an Oracle BLOB holds text after a UTF-8 byte order mark, which reading strips again
            byte[] doc = target.startsWith(OR) ? ("\uFEFF" + new String(DOC, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8) : DOC;
            assertArrayEquals(doc, (byte[]) r[2]);
            // The null NOTES of project 2 must stay null after the round trip rather than become
            // an empty string.
            assertNull(row(target, "select NOTES from PROJECT where PROJ_ID = 2")[0]);
        }
    }

    /** RunDataloader sample:PM_sample.zip: the shipped sample loads; so does the same zip given as a stream. */
    @Test
    void sampleData() throws Exception
    {
        schema(OR + "dst", false);
        // The sample: form names the class-path sample zip, which holds 3 PROJWBS rows.
        loader("sample:PM_sample.zip", OR + "dst").run();
        assertEquals("3", count(OR + "dst", "PROJWBS"));

        schema(SS + "dst", false);
        Dataloader dl = new Dataloader();
        // The same zip, handed over as an InputStream, must load as well.
        dl.setSourceDS(getClass().getResourceAsStream("/sampledata/PM_8_0_0/PM_sample.zip"));
        dl.setTargetConnectString(SS + "dst");
        dl.run();
        assertEquals("3", count(SS + "dst", "PROJWBS"));
    }

    /** SampleDataExporter: one SETTINGS and two DATA elements give two zips. */
    @Test
    void sampleDataExporter() throws Exception
    {
        schema(SS + "sssrc", true);
        schema(OR + "orsrc", true);
        Path config = dir.resolve("config.xml");
        // SETTINGS gives the user and password for each server kind, and each DATA names a source
        // database and a sample name; the lower-case sample name plus .zip is the file expected in
        // destDir.
        Files.writeString(config, "<CONFIG><SETTINGS SUFFIX=\"\" SQLSERVER_USER=\"sa\" SQLSERVER_PASSWORD=\"pw\""
                + " ORACLE_USER=\"admuser\" ORACLE_PASSWORD=\"pw\"/>"
                + "<DATA SERVERTYPE=\"SQLSERVER\" HOST=\"localhost\" PORT=\"1433\" DBNAME=\"sssrc\" SAMPLE_NAME=\"SS_Sample\"/>"
                + "<DATA SERVERTYPE=\"ORACLE\" HOST=\"localhost\" PORT=\"1521\" DBNAME=\"orsrc\" SAMPLE_NAME=\"OR_Sample\"/></CONFIG>");
        SampleDataExporter sde = new SampleDataExporter();
        sde.setConfigFile(config.toString());
        sde.setDestDir(dir.toString());
        sde.run();
        for (String name : new String[] { "ss_sample.zip", "or_sample.zip" })
            try (ZipFile z = new ZipFile(dir.resolve(name).toFile()))
            {
                assertNotNull(z.getEntry("projwbs.xml"));
            }
    }

    /** CA work: connects, makes the test table and inserts its row (its main never exits). */
    @Test
    void caWork() throws Exception
    {
        CA.main(new String[] { "work", "/servertype:ss", "/username:sa", "/password:sa", "/servername:localhost:1433", "/dbname:catest" });
        assertEquals("101", row(SS + "catest", "select intcol from CA_TEST_TABLE")[0]);
    }

    /** DependentOrder puts referenced tables before the tables that refer to them; a table may refer to itself. */
    @Test
    void dependentOrderParentsFirst() throws Exception
    {
        schema(SS + "src", false);
        // PARENT_WBS_ID makes PROJWBS refer to itself, which must not stop the ordering: all 3
        // tables still come back, with PROJECT before PROJWBS.
        exec(SS + "src", new String[] { "alter table PROJWBS add PARENT_WBS_ID int references PROJWBS(WBS_ID)" });
        List<String> order = new DependentOrder(new DatabaseConnection(SS + "src"), Arrays.asList("PROJWBS", "USERS", "PROJECT")).getOrderList();
        assertEquals(3, order.size());
        assertTrue(order.indexOf("PROJECT") < order.indexOf("PROJWBS"));
    }

    /** The sample scrubber: excluded tables (also through excludeTable), blanked column, forced Base64 column, stripped CRLF. */
    @Test
    void scrubbedExcludedAndBase64Columns() throws Exception
    {
        // The bound value "a\r\nb" goes into RPT through the last statement, and SETTINGS, PREFER,
        // TASKSUM and RPT each exercise one rule of the scrubbing.
        exec(SS + "src", new String[] { "create table SETTINGS (NAMESPACE varchar(40), SETTING_NAME varchar(40))",
                "insert into SETTINGS values ('a', 'b')", "create table PREFER (PREFER_ID int, LICENSE_DATA varchar(40))",
                "insert into PREFER values (1, 'licence')", "create table TASKSUM (TASK_ID int, SPREAD_DATA varchar(40))",
                "insert into TASKSUM values (1, 'spread')", "create table RPT (RPT_ID int, RPT_DATA varchar(40))",
                "create table DLOG (ID int)", "insert into RPT values (1, ?)" }, "a\r\nb");
        FileZipOutputProvider out = new FileZipOutputProvider();
        out.setZipPath(dir.toString());
        out.setZipName("s.zip");
        com.pelsavia.database.tools.Dataloader.output.ZipOutputter zo = new com.pelsavia.database.tools.Dataloader.output.ZipOutputter(out);
        // DLOG is excluded by this call while SETTINGS is left out without one, and both must be
        // absent from the zip.
        zo.excludeTable("DLOG");
        zo.output(new DatabaseConnection(SS + "src").getConnection());
        try (ZipFile z = new ZipFile(dir.resolve("s.zip").toFile()))
        {
            assertNull(z.getEntry("settings.xml"));
            assertNull(z.getEntry("dlog.xml"));
            String prefer = new String(z.getInputStream(z.getEntry("prefer.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // LICENSE_DATA is dropped from the PREFER row, TASKSUM's SPREAD_DATA is written as b64
            // followed by the Base64 of its text, and the CRLF inside RPT_DATA is removed, giving
            // ab.
            assertTrue(prefer.contains("<ROW PREFER_ID=\"1\"/>"), prefer);
            String tasksum = new String(z.getInputStream(z.getEntry("tasksum.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(tasksum.contains("SPREAD_DATA=\"b64" + Base64.getEncoder().encodeToString("spread".getBytes()) + "\""), tasksum);
            String rpt = new String(z.getInputStream(z.getEntry("rpt.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(rpt.contains("RPT_DATA=\"ab\""), rpt);
        }
    }

    /** Empty strings stay empty only where the scrubber allows them; elsewhere they become null. */
    @Test
    void emptyStringsAgainstTreatAsNull() throws Exception
    {
        // Both databases get the same two tables, but only src gets a LOCATION row with an empty
        // GEO_LOCATION and CITY.
        for (String db : new String[] { "src", "dst" })
            exec(SS + db, new String[] { "create table PROJWBS (WBS_ID int)",
                    "create table LOCATION (LOCATION_ID int, GEO_LOCATION varchar(20), CITY varchar(20))",
                    db.equals("src") ? "insert into LOCATION values (1, '', '')" : "select 1" });
        loader(SS + "src", SS + "dst").run();
        Object[] r = row(SS + "dst", "select GEO_LOCATION, CITY from LOCATION");
        // GEO_LOCATION keeps its empty string while CITY arrives as null, following the scrubber's
        // rule on empty strings.
        assertEquals("", r[0]);
        assertNull(r[1]);
    }
}
