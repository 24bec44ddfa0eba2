/*
 * Walks database metadata and builds one XML document describing the schema. It covers every table
 * with its columns, triggers, indexes, constraints, grants and synonyms, then every view and every
 * procedure with their grants and synonyms. Callers construct the builder with a metadata source
 * and set type and version, directly or through setSchemaString. They then call generate once and
 * serialize the result with output or toFile. Registered listeners receive begin and complete
 * events for the whole build and for each table, with counts kept in two counters shared by the
 * send methods.
 */
package com.pelsavia.database.tools.SchemaValidation;

import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.connection.DatabaseMetaData;
import com.pelsavia.database.common.connection.IDatabaseMetaData;
import com.pelsavia.database.common.dbo.DatabaseColumn;
import com.pelsavia.database.common.dbo.DatabaseConstraint;
import com.pelsavia.database.common.dbo.DatabaseIndex;
import com.pelsavia.database.common.dbo.DatabasePrivilege;
import com.pelsavia.database.common.dbo.DatabaseProcedure;
import com.pelsavia.database.common.dbo.DatabaseSynonym;
import com.pelsavia.database.common.dbo.DatabaseTable;
import com.pelsavia.database.common.dbo.DatabaseTrigger;
import com.pelsavia.database.tools.DatabaseToolException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Facilitates the population of the XML schema document
 */
public class SchemaBuilder {
    /**
     * Source of every list that generate reads; each table, view and procedure name it returns is
     * passed back to it for that object's child lists.
     */
    private final IDatabaseMetaData metaData;

    /**
     * Created once in the constructor and filled by generate, which appends a single root element.
     * A DOM document accepts only one root element, so generate is meant to run once per builder.
     */
    private final Document xmldoc;

    /**
     * Starts as an empty string and is written into the root's VERSION attribute when generate
     * begins, so it must be set before generate to appear in the output.
     */
    private String databaseVersion;

    /**
     * Starts empty and is copied into the root's DBTYPE attribute at the start of generate, like
     * the version.
     */
    private String databaseType;

    /**
     * Total table count, taken from the table list size in generate and reported in every event.
     */
    private int m_tablecount;

    /**
     * Tables finished so far; reset to 0 by the begin event, raised by each table-complete event
     * and forced to the total by the complete event.
     */
    private int m_tableprocessed;

    /**
     * Listeners are called in the order they were added; the list permits duplicates.
     */
    ArrayList<SchemaBuilderListener> listeners = new ArrayList<>();

    /**
     * The document is created before the metadata source is stored; type and version start empty
     * until a setter or setSchemaString fills them.
     */
    public SchemaBuilder(IDatabaseMetaData metadata) {
        this.xmldoc = this.getNewDocument();
        this.databaseVersion = new String();
        this.databaseType = new String();
        this.m_tablecount = 0;
        this.m_tableprocessed = 0;

        this.metaData = metadata;
    }

    /**
     * Builds the tree top-down: root attributes, then tables, then views, then procedures. The
     * root is attached to the document only at the end. An SQLException from any metadata query
     * propagates, leaving the document without a root and sending no complete event.
     */
    public void generate() throws SQLException {
        Element root = xmldoc.createElement("PrimaveraDatabaseSchema");
        root.setAttribute("VERSION", this.databaseVersion);
        root.setAttribute("DBTYPE", this.databaseType);

        // The pattern gives a four-digit year, zero-padded month, day, hour, minute and second,
        // with a 24-hour clock.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        root.setAttribute("RUNDATE", dateFormat.format(new Date()));

        // get the list of tables
        ArrayList<DatabaseTable> tables = this.metaData.getTables();
        // notify listeners that the build is starting
        this.m_tablecount = tables.size();
        // Sets the total and resets the processed count to 0 before any table is read.
        this.sendSchemaBuilderBegin(m_tablecount);

        // iterate through the tables
        ListIterator<DatabaseTable> iter = tables.listIterator();
        while (iter.hasNext()) {
            DatabaseTable table = iter.next();
            // The begin event fires before any metadata query for this table, so a listener sees
            // the table name even if a later query fails.
            this.sendTableBegin(table.getName());
            // create table element & attributes
            Element tableElem = xmldoc.createElement("TABLE");
            tableElem.setAttribute("NAME", table.getName());
            tableElem.setAttribute("TABLETYPE", table.getTableType());
            root.appendChild(tableElem);

            // Create new columns list
            // iterate through the columns
            ArrayList<DatabaseColumn> columns = this.metaData.getColumns(table.getName());
            ListIterator<DatabaseColumn> citer = columns.listIterator();
            while (citer.hasNext()) {
                DatabaseColumn column = citer.next();
                Element columnElem = xmldoc.createElement("FIELD");
                // Each text attribute is trimmed; the length is an int converted to text, so its
                // trim has no effect.
                columnElem.setAttribute("TABLE", column.getTableName().trim());
                columnElem.setAttribute("NAME", column.getName().trim());
                columnElem.setAttribute("DATATYPE", column.getGenericDataType().trim());
                columnElem.setAttribute("CHARLENGTH", String.valueOf(column.getLength()).trim());
                // The raw data type, not the generic one, picks the case, and the match ignores
                // case, so "varchar" counts too. Character types get empty precision and scale;
                // any other type, for example a numeric one, gets the column's precision and scale
                // as text.
                if (column.getDataType().equalsIgnoreCase("VARCHAR2") ||
                        column.getDataType().equalsIgnoreCase("VARCHAR") ||
                        column.getDataType().equalsIgnoreCase("NVARCHAR")) {
                    columnElem.setAttribute("DATAPRECISION", "");
                    columnElem.setAttribute("DATASCALE", "");
                } else {
                    columnElem.setAttribute("DATAPRECISION", String.valueOf(column.getPrecision()).trim());
                    columnElem.setAttribute("DATASCALE", String.valueOf(column.getScale()).trim());
                }
                columnElem.setAttribute("NOTNULL", column.getNotNullFlag().trim());
                // strip parentheses wrapped around default values
                if (column.getDefaultValue().contains("(")) {
                    // Every parenthesis is removed, not just an outer pair. "(0)" and "((0))" both
                    // become "0", and a function-style default such as "getdate()" becomes
                    // "getdate".
                    columnElem.setAttribute("DEFAULT", column.getDefaultValue().replace("(", "").replace(")", "").trim());
                } else {
                    columnElem.setAttribute("DEFAULT", column.getDefaultValue().trim());
                }
                tableElem.appendChild(columnElem);
            }

            // Create new triggers list
            // iterate through the triggers
            ArrayList<DatabaseTrigger> triggers = this.metaData.getTriggers(table.getName());
            ListIterator<DatabaseTrigger> tli = triggers.listIterator();
            while (tli.hasNext()) {
                DatabaseTrigger trig = tli.next();
                Element triggerElem = xmldoc.createElement("TRIGGER");
                triggerElem.setAttribute("NAME", trig.getName());
                triggerElem.setAttribute("TABLE", trig.getTableName());
                tableElem.appendChild(triggerElem);
            }

            // Create new indexes list
            // iterate through the indexes
            ArrayList<DatabaseIndex> indexes = this.metaData.getIndexes(table.getName());
            ListIterator<DatabaseIndex> ili = indexes.listIterator();
            while (ili.hasNext()) {
                DatabaseIndex index = ili.next();
                Element indexElem = xmldoc.createElement("INDEX");
                indexElem.setAttribute("NAME", index.getName());
                indexElem.setAttribute("TABLE", index.getTableName());
                indexElem.setAttribute("UNIQUENESS", index.getUniqueText());
                indexElem.setAttribute("FIELD", index.getFieldList());
                tableElem.appendChild(indexElem);
            }

            // Create new constraints list
            // iterate through the constraints
            DatabaseConstraint primary = this.metaData.getPrimary(table.getName());
            // The list returned for foreign keys is extended in place with check constraints and
            // then the primary key, so CONSTRAINT elements come out foreign first, check second,
            // primary last.
            ArrayList<DatabaseConstraint> cons = this.metaData.getForeign(table.getName());
            cons.addAll(this.metaData.getCheck(table.getName()));
            // A table without a primary key still yields a constraint object; only one with a
            // non-null name is added.
            if (primary.getName() != null) {
                cons.add(primary);
            }
            ListIterator<DatabaseConstraint> cli = cons.listIterator();
            while (cli.hasNext()) {
                DatabaseConstraint constraint = cli.next();
                Element consElem = xmldoc.createElement("CONSTRAINT");
                // The TABLE attribute comes from the table being processed rather than from the
                // constraint object.
                consElem.setAttribute("TABLE", table.getName());
                consElem.setAttribute("NAME", constraint.getName());
                consElem.setAttribute("TYPE", constraint.getType());
                consElem.setAttribute("FIELDS", constraint.getFieldList());
                consElem.setAttribute("TARGETTABLE", constraint.getTargetTableName());
                consElem.setAttribute("TARGETFIELDS", constraint.getTargetFieldList());
                consElem.setAttribute("SEARCHCONDITION", constraint.getSearchCondition());
                tableElem.appendChild(consElem);
            }

            // Create new privileges list
            // iterate through the privileges
            ArrayList<DatabasePrivilege> privs = this.metaData.getPrivs(table.getName());
            ListIterator<DatabasePrivilege> piter = privs.listIterator();
            while (piter.hasNext()) {
                DatabasePrivilege priv = piter.next();
                // Each privilege row becomes one GRANTS element holding its privilege text and
                // grantee.
                Element privElem = xmldoc.createElement("GRANTS");
                privElem.setAttribute("PRIVILEGES", priv.getPrivileges());
                privElem.setAttribute("GRANTEE", priv.getGrantee());
                tableElem.appendChild(privElem);
            }

            // Create new synonyms list
            // iterate through the synonyms
            ArrayList<DatabaseSynonym> syns = this.metaData.getSynonyms(table.getName());
            ListIterator<DatabaseSynonym> siter = syns.listIterator();
            while (siter.hasNext()) {
                DatabaseSynonym syn = siter.next();
                Element synElem = xmldoc.createElement("SYNONYM");
                synElem.setAttribute("TYPE", syn.getType());
                synElem.setAttribute("OWNER", syn.getOwner());
                tableElem.appendChild(synElem);
            }
            // Fired after all child elements for the table are appended; it advances the processed
            // count before notifying.
            this.sendTableComplete(table.getName());
        }

        // Create new views list
        // iterate through the views
        ArrayList<String> views = this.metaData.getViews();
        ListIterator<String> viter = views.listIterator();
        while (viter.hasNext()) {
            String view = viter.next();
            Element viewElem = xmldoc.createElement("VIEW");
            viewElem.setAttribute("NAME", view);

            // Create new privileges list
            // iterate through the privileges
            ArrayList<DatabasePrivilege> privs = this.metaData.getPrivs(view);
            ListIterator<DatabasePrivilege> citer = privs.listIterator();
            while (citer.hasNext()) {
                DatabasePrivilege priv = citer.next();
                Element privElem = xmldoc.createElement("GRANTS");
                privElem.setAttribute("PRIVILEGES", priv.getPrivileges());
                privElem.setAttribute("GRANTEE", priv.getGrantee());
                viewElem.appendChild(privElem);
            }

            // Create new synonyms list
            // iterate through the synonyms
            ArrayList<DatabaseSynonym> syns = this.metaData.getSynonyms(view);
            ListIterator<DatabaseSynonym> siter = syns.listIterator();
            while (siter.hasNext()) {
                DatabaseSynonym syn = siter.next();
                Element synElem = xmldoc.createElement("SYNONYM");
                synElem.setAttribute("TYPE", syn.getType());
                synElem.setAttribute("OWNER", syn.getOwner());
                viewElem.appendChild(synElem);
            }
            // Children are added before the view is attached to the root; the resulting element
            // order is the same as attaching first.
            root.appendChild(viewElem);
        }

        // Create new procedures list
        // iterate through the procedures
        ArrayList<DatabaseProcedure> procs = this.metaData.getProcedures();
        ListIterator<DatabaseProcedure> piter = procs.listIterator();
        while (piter.hasNext()) {
            DatabaseProcedure proc = piter.next();
            Element procElem = xmldoc.createElement("PROCEDURE");
            procElem.setAttribute("NAME", proc.getName());
            procElem.setAttribute("TYPE", proc.getType());

            // Create new privileges list
            // iterate through the privileges
            ArrayList<DatabasePrivilege> privs = this.metaData.getProcedurePrivs(proc.getName());
            ListIterator<DatabasePrivilege> citer = privs.listIterator();
            while (citer.hasNext()) {
                DatabasePrivilege priv = citer.next();
                Element privElem = xmldoc.createElement("GRANTS");
                privElem.setAttribute("PRIVILEGES", priv.getPrivileges());
                privElem.setAttribute("GRANTEE", priv.getGrantee());
                procElem.appendChild(privElem);
            }

            // Create new synonyms list
            // iterate through the synonyms
            ArrayList<DatabaseSynonym> syns = this.metaData.getSynonyms(proc.getName());
            ListIterator<DatabaseSynonym> siter = syns.listIterator();
            while (siter.hasNext()) {
                DatabaseSynonym syn = siter.next();
                Element synElem = xmldoc.createElement("SYNONYM");
                synElem.setAttribute("TYPE", syn.getType());
                synElem.setAttribute("OWNER", syn.getOwner());
                procElem.appendChild(synElem);
            }
            root.appendChild(procElem);
        }
        // The root is attached only after all three sections are built, so the document is empty
        // until generate finishes.
        xmldoc.appendChild(root);
        // Listeners receive the complete event only when every query has succeeded.
        this.sendSchemaBuilderComplete();
    }

    /**
     * Serializes with a default transformer, so no encoding or indent is set here, unlike toFile.
     * If the transformer fails, the exception message is written to the stream in place of the
     * XML, in the platform default charset. An IOException from that write propagates to the
     * caller.
     */
    public void output(OutputStream out) throws IOException {
        try {
            // Use a Transformer for output
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();

            DOMSource source = new DOMSource(this.xmldoc);
            StreamResult result = new StreamResult(out);
            transformer.transform(source, result);
        } catch (TransformerException | TransformerFactoryConfigurationError e) {
            out.write(e.getMessage().getBytes());
        }
    }

    /**
     * generates the schema for a fixed database connection;
     * schema will be sent to standard output and to a file
     *
     * @param args not used
     */
    public static void main(String[] args) throws SQLException, IOException, DatabaseToolException {
        // Standalone entry point: it opens one fixed connection and wires it into a metadata
        // source.
        DatabaseConnection conn = new DatabaseConnection("admuser/<password>@oracle:dbhost.example:1521:orcl");

        DatabaseMetaData meta = new DatabaseMetaData();
        meta.setDatabaseConnection(conn);

        SchemaBuilder sb = new SchemaBuilder(meta);
        // Reads the schema string from the live connection and sets type and version before
        // generate, so the root attributes carry them.
        sb.setSchemaString(DatabaseHelper.getSchemaVersionString(conn.getConnection()));
        // Builds the tree before either output call, because both serialize the same document.
        sb.generate();
        sb.output(System.out);
        // The file stream is closed by try-with-resources after the second serialization of the
        // same tree.
        try (FileOutputStream file = new FileOutputStream(new File("c:\\temp\\ss_pmitval.xml"))) {
            sb.output(file);
        }

        conn.close();
    }

    // return databaseVersion
    public String getDatabaseVersion() {
        return this.databaseVersion;
    }

    // set databaseVersion
    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    // return databaseType string
    public String getDatabaseType() {
        return this.databaseType;
    }

    // set databaseType
    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    // set database type and version from schema string
    public void setSchemaString(String schemastring) throws DatabaseToolException {
        // Only strings starting with one of the two prefixes are parsed; any other string leaves
        // type and version unchanged without an error. Split drops trailing empty pieces, so
        // "PMDB," gives one piece and throws. "PMDB,X,Y" sets type "PMDB" and version "X" and
        // ignores the rest.
        if (schemastring.startsWith("PMDB") || schemastring.startsWith("MMDB")) {
            String[] version = schemastring.split(",");
            if (version.length < 2) {
                throw new DatabaseToolException("Invalid database schema string: " + schemastring);
            } else {
                this.databaseType = version[0];
                this.databaseVersion = version[1];
            }
        }
    }

    // return schema document
    public Document getSchemaDocument() {
        // Returns the same document instance as getDocument, not a copy.
        return this.xmldoc;
    }

    // return document object
    public Document getDocument() {
        return this.xmldoc;
    }

    // add a SchemaBuilderListener
    public void addListener(SchemaBuilderListener listener) {
        // No duplicate check: a listener added twice is notified twice per event.
        this.listeners.add(listener);
    }

    /**
     * sends an event to registered listeners at beginning of schema build
     * total tables will be set; 0 processed tables
     *
     * @param table_count total number of tables
     */
    private void sendSchemaBuilderBegin(int table_count) {
        // Resets both counters so a begin event always reports 0 processed against the given
        // total.
        this.m_tablecount = table_count;
        this.m_tableprocessed = 0;
        SchemaBuilderEvent event = new SchemaBuilderEvent(this);
        event.setTotalTables(this.m_tablecount);
        event.setProcessedTables(0);
        for (SchemaBuilderListener sl : this.listeners) {
            sl.schemaBuilderBegin(event);
        }
    }

    /**
     * sends an event to registered listeners at successful completion of schema build
     * total tables and processed tables will be equal
     */
    private void sendSchemaBuilderComplete() {
        // Forces processed to equal the total, whatever the table-complete events counted.
        this.m_tableprocessed = this.m_tablecount;
        SchemaBuilderEvent event = new SchemaBuilderEvent(this);
        event.setTotalTables(this.m_tablecount);
        event.setProcessedTables(this.m_tableprocessed);
        for (SchemaBuilderListener sl : this.listeners) {
            sl.schemaBuilderComplete(event);
        }
    }

    /**
     * sends an event to registered listeners at the beginning of each table
     * total tables will be set
     * processed tables will be the number of tables completed so far
     *
     * @param tablename name of table being built
     */
    public void sendTableBegin(String tablename) {
        // Reports tables finished before this one. For the third of ten tables, the event carries
        // total 10 and processed 2.
        SchemaBuilderEvent event = new SchemaBuilderEvent(this);
        event.setTotalTables(this.m_tablecount);
        event.setProcessedTables(this.m_tableprocessed);
        event.setTableName(tablename);
        for (SchemaBuilderListener sl : this.listeners) {
            sl.tableBegin(event);
        }
    }

    /**
     * sends an event to registered listeners at successful completion of each table
     * total tables will be set
     * processed tables will be incremented
     *
     * @param tablename name of table being built
     */
    public void sendTableComplete(String tablename) {
        // The increment happens before the event is built, so the third table's completion reports
        // processed 3 of the total.
        this.m_tableprocessed++;
        SchemaBuilderEvent event = new SchemaBuilderEvent(this);
        event.setTotalTables(this.m_tablecount);
        event.setProcessedTables(this.m_tableprocessed);
        event.setTableName(tablename);
        for (SchemaBuilderListener sl : this.listeners) {
            sl.tableComplete(event);
        }
    }

    /**
     * write document out to disk
     *
     * @param filename file name to write out
     */
    public void toFile(String filename) throws DatabaseToolException {
        // Unlike output, this declares ISO-8859-1 encoding and turns on indentation. Any failure,
        // including failing to open the file, is rethrown as DatabaseToolException with the cause
        // attached; an existing file is overwritten.
        Document doc = getDocument();
        DOMSource source = new DOMSource(doc);
        File f = new File(filename);
        // Serialize DOM
        try (FileOutputStream out = new FileOutputStream(f)) {
            StreamResult result = new StreamResult(out);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer serializer = factory.newTransformer();

            // Set encoding and indenting to "pretty print"
            serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.transform(source, result);
        } catch (Exception e) {
            throw new DatabaseToolException(e.getMessage(), e);
        }
    }

    /**
     * create and return a new xml document - java api
     *
     * @return a new xml document
     */
    private Document getNewDocument() {
        // If the parser factory cannot be configured, the exception is caught and null is
        // returned, and the constructor stores that null.
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
        } catch (ParserConfigurationException pce) {
        }
        return doc;
    }
}
