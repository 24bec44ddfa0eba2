/*
 * Copies table data from a source to a target, where each side is a database connection or a zip
 * file, and the source may also be bundled sample data, chosen by connect string. Callers set the
 * source and target, and optionally tables, the clear flag and listeners, then call run. run
 * rejects file-to-file and otherwise takes one of three paths: a database-to-zip export through
 * ZipOutputter, a database-to-database copy through the source's row generator, or a zip or sample
 * load into a database target through the XML row generator. The load list comes from addTable or,
 * when none were added, from the tables both sides share, put in reference order for a database
 * target. Table and row counters feed the events sent to listeners and recorded on the target.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.PhoenixException;
import com.pelsavia.common.Encryptor;
import com.pelsavia.database.PrimaveraDatabaseException;
import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.ProductVersion;
import com.pelsavia.database.common.ServerType;
import com.pelsavia.database.common.TableManipulatorInterface;
import com.pelsavia.database.common.connection.ConnectStringParse;
import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.container.RowScrubber;
import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.Dataloader.input.ZipInputter;
import com.pelsavia.database.tools.Dataloader.output.ZipOutputter;
import com.pelsavia.database.tools.common.DynamicSchemaBundleManager;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Dataloader
{
    /**
     * Default rows-per-commit value returned by getCommitPoint until setCommitPoint changes it;
     * nothing in this class reads it to decide when to commit.
     */
    private final static int DEFAULT_COMMIT_POINT = 5000;

    private DataloaderInputDS m_sourceDS = null;
    private DataloaderOutputDS m_targetDS = null;    
    /**
     * Tables that run will process, set by run either to m_tables itself or to getLoadList's
     * result; getTablesCount and every event that reports a total depend on run having reached
     * that point.
     */
    private List<String> m_loadList;
    private ZipInputter m_zipin;
    /**
     * Zip name taken from a FILE target connect string; run hands it to a FileZipOutputProvider
     * for the database-to-file export.
     */
    private String m_targetFileName;
    /**
     * When true, run asks the target to clear every table in the load list before loading.
     */
    private boolean m_clearTables = true;
    private RowScrubber m_scrubber = null;
    /**
     * Count of finished tables, read by pctComplete and copied into each event that carries
     * counts.
     */
    private int m_tablesProcessed = 0;
    /**
     * Rows done in the current table; zeroed at each table start and raised by sendRowComplete.
     */
    private int m_rowsProcessed = 0;
    private long dataloadStart;
    private long dataloadEnd;
    private long tableloadStart;
    private long tableloadEnd;
    private String m_currentTable;
    private int m_commitPoint = DEFAULT_COMMIT_POINT;
    /**
     * When false, targetCommit does nothing.
     */
    private boolean m_commitOnProgress = true;

    /**
     * Notified in insertion order by every send method.
     */
    ArrayList<DataloaderListener> m_listeners = new ArrayList<DataloaderListener>();
    /**
     * Tables named through addTable; when empty, run derives the load list instead. The
     * database-to-database path uses this list object as the load list and removes session tables
     * from it in place.
     */
    ArrayList<String> m_tables = new ArrayList<String>();
    
    /**
     * Tables that are never copied in a database-to-database run; run removes them from the load
     * list just before the copy loop, and the other paths keep them.
     */
    private List<String> m_sessionTableList = Arrays.asList("BGPLOG", "BRE_REGISTRY", "DBERRLOG", "HQDATA", "HQUERY", "PAUDIT", "PAUDITX",
                                                                      "PC_KEY_XREF", "PC_PROCESS_STAT", "PKXREF", "POBS", "PROJSHAR", "PXJOBRUN",
                                                                      "REFRDEL", "TPROJMAP", "UPKLIST", "USESSAUD", "USESSION", "WRK_LOG_RESULTS");

    public Dataloader()
    {
    }

    /**
     * Duplicates are not filtered here, and each loop below processes every entry.
     */
    public void addTable(String table)
    {
        m_tables.add(table);
    }

    public void addListener(DataloaderListener listener)
    {
        m_listeners.add(listener);
    }

    /**
     * @return the scrubber
     */
    public RowScrubber getScrubber()
    {
        return m_scrubber;
    }

    /**
     * @param scrubber the scrubber to set
     */
    public void setScrubber(RowScrubber scrubber)
    {
        this.m_scrubber = scrubber;
    }
    
    /**
     * @return the clear tables before load flag.
     */
    public boolean isClearTables()
    {
        return m_clearTables;
    }

    /**
     * @param clearTables the clearTables to set
     */
    public void setClearTables(boolean clearTables)
    {
        this.m_clearTables = clearTables;
    }

    /**
     * Resolves a sample name against the default version for its product, as given by
     * DynamicSchemaBundleManager.
     */
    private URL sampleDataUrl(String samplestring)
    {
        String productString = ConnectStringParse.extractProductVersion(samplestring);
        String version = DynamicSchemaBundleManager.getDefaultVersion(productString);
        return sampleDataUrl(samplestring, version);
    }

    private URL sampleDataUrl(String samplestring, String version)
    {
        String productString = ConnectStringParse.extractProductVersion(samplestring);
        // Builds a classpath path of the form /sampledata/P_V/name for product P and version V;
        // getResource returns null when no such resource is bundled.
        String strUrl = "/sampledata/" + productString + "_" + version + "/" + samplestring;
        return getClass().getResource(strUrl);
    }

    private URL sampleDataUrl(String samplestring, ProductVersion version)
    {
        return sampleDataUrl(samplestring, version.toString());
    }

    /**
     * Set the source connect string.
     * 
     * @param connectstring
     * @throws DatabaseToolException
     */
    public void setSourceConnectString(String connectstring) throws DatabaseToolException
    {
        setSourceConnectString(connectstring, null);
    }

    /**
     * 
     * Set the source connect string.
     * 
     * @param connectstring
     * @param version
     * @throws DatabaseToolException
     */
    public void setSourceConnectString(String connectstring, ProductVersion version) throws DatabaseToolException
    {
        // FILE reads a zip by name, SAMPLE reads a bundled sample zip, and any other type is
        // opened as a live database connection.
        ConnectStringParse parsedConnectionString = new ConnectStringParse(connectstring);
        if (parsedConnectionString.getConnectionType() == DSType.FILE)
        {
            setSourceDS(new ZipDataloaderInputDS(parsedConnectionString.getFilename(), DSType.FILE));
        }
        else
            if (parsedConnectionString.getConnectionType() == DSType.SAMPLE)
            {
                // A null version falls back to the product's default sample version.
                if (version != null)
                {
                    setSourceDS(new ZipDataloaderInputDS(sampleDataUrl(parsedConnectionString.getSampleString(), version), DSType.SAMPLE));
                }
                else
                {
                    setSourceDS(new ZipDataloaderInputDS(sampleDataUrl(parsedConnectionString.getSampleString()), DSType.SAMPLE));
                }
            }
            else
            {
                try
                {
                    setSourceDS(new DatabaseDataloaderInputDS(new DatabaseConnection(connectstring)));
                }
                catch (SQLException e)
                {
                    // Keeps the SQL error code and state on the wrapping exception.
                    throw new DatabaseToolException(e.getMessage(), e.getErrorCode(), e.getSQLState(), e);
                }
            }
        // Logs the display form of the connect string, not the raw argument.
        DBMTLogger.info("Dataloader source set to " + parsedConnectionString.getConnectstringForDisplay());
    }

    /**
     * Set the target connect string
     * 
     * @param connectstring
     * @throws DatabaseToolException
     */
    public void setTargetConnectString(String connectstring) throws DatabaseToolException
    {
        ConnectStringParse parsedConnectionString = new ConnectStringParse(connectstring);
        if (parsedConnectionString.getConnectionType() == DSType.FILE)
        {
            // Only the name is kept here; run writes the zip through its own ZipOutputter built
            // from this name.
            m_targetFileName = parsedConnectionString.getFilename();
            setTargetDS(new ZipDataloaderOutputDS());
        }
        else
        {
            try
            {
                setTargetDS(new DatabaseDataloaderOutputDS(new DatabaseConnection(connectstring)));
            }
            catch (SQLException e)
            {
                throw new DatabaseToolException(e.getMessage(), e.getErrorCode(), e.getSQLState(), e);
            }
        }
        DBMTLogger.info("Dataloader target set to " + parsedConnectionString.getConnectstringForDisplay());
    }    

    /**
     * @param dataSource the dataSource to set
     */
    public void setSourceDS(DataloaderInputDS dataSource)
    {
        this.m_sourceDS = dataSource;
    }

    /**
     * @return the dataSource
     */
    public DataloaderInputDS getSourceDS()
    {
        return m_sourceDS;
    }

    /**
     * @param dataSource the dataSource to set
     */
    public void setTargetDS(DataloaderOutputDS dataSource)
    {
        this.m_targetDS = dataSource;
    }

    /**
     * @return the dataSource
     */
    public DataloaderOutputDS getTargetDS()
    {
        return m_targetDS;
    }
    
    /**
     * 
     * Opens the given zip stream as input.
     * @param input
     * @throws DatabaseToolException
     */
    public void setSourceDS(InputStream input) throws DatabaseToolException
    {
        // Reads the stream as a zip and tags the source as FILE, so run treats it like a named
        // zip.
        m_zipin = new ZipInputter(input);
        setSourceDS(new ZipDataloaderInputDS(m_zipin, DSType.FILE));
    }    

    public String getSelectSQL(String tablename, Connection conn) throws DatabaseToolException
    {
        String sql = null;
        try
        {
            DataDictionary dd = new DataDictionary(conn);
            List<String>columns = dd.getColumns(tablename);
            for (Iterator<String> i = columns.iterator(); i.hasNext();)
            {

            }
        }
        catch (SQLException e)
        {
            throw new DatabaseToolException(e.getMessage(),e);
        }
        return sql;

    }

    /**
     * Listeners get dataLoadBegin before the source and target pair is checked, so they see a
     * begin event even when the pair is rejected below.
     */
    public void run() throws DatabaseToolException
    {
        sendDataLoadBegin();
        m_tablesProcessed = -1;

        // A zip source needs its table manipulator wired into the XML row generator before any
        // rows are read; sample sources get this per table in loadTargetTables.
        if ( m_sourceDS.getDSType() == DSType.FILE )
        {
            ((ZipDataloaderInputDS)m_sourceDS).getXmlRowGen().setTableManipulator( ((ZipDataloaderInputDS)m_sourceDS).getTableManipulator() );
        }
        
        // Only this pair is refused; database-to-file is handled next, and every other pair falls
        // through to a load into a database target.
        if (m_sourceDS.getDSType() == DSType.FILE && m_targetDS.getDSType() == DSType.FILE)
            throw new DatabaseToolException("File to File pump not supported");

        // Database-to-file export returns early without sending a completion event; a database
        // error is logged and thrown.
        if (m_sourceDS.getDSType() == DSType.DATABASE && m_targetDS.getDSType() == DSType.FILE)
        {
            FileZipOutputProvider outputProvider = new FileZipOutputProvider();
            outputProvider.setZipName(m_targetFileName);
            ZipOutputter zipOutputter = new ZipOutputter( outputProvider );
            
            zipOutputter.setTables(m_tables);
            // The pattern "%" is passed together with any table names added through addTable.
            zipOutputter.setTablePattern("%");
            
            try
            {
                zipOutputter.output(((DatabaseDataloaderInputDS)m_sourceDS).getDbConnection().getConnection());
            }
            catch (PrimaveraDatabaseException e)
            {
                Log.error(e.getMessage());
                throw new DatabaseToolException(e.getMessage(), e);
            }
            
            return;
        }
        
        // Tables from addTable take priority; otherwise the list is what both sides share, put in
        // reference order when the target is a database.
        if (m_tables.isEmpty())
        {
            m_loadList = getLoadList();
        }
        else
        {
            m_loadList = m_tables;
        }
        if (m_sourceDS.getDSType() == DSType.DATABASE && m_targetDS.getDSType() == DSType.DATABASE)
        {
            try
            {
                // Clearing uses the full load list, before the session tables are removed from it.
                if (m_clearTables)
                {
                    m_targetDS.clearTargetTables(m_loadList);
                }
                DatabaseConnection sourceConnection = ((DatabaseDataloaderInputDS)m_sourceDS).getDbConnection();
                DatabaseConnection targetConnection = ((DatabaseDataloaderOutputDS)m_targetDS).getDbConnection();
                try
                {
                    // Triggers are disabled once for the whole loop, not per table.
                    DatabaseHelper.disableTblTrigger(targetConnection.getConnection(), targetConnection.getServerType());
                    try
                    {
                        // Changes the load list in place, which is m_tables when tables were
                        // added; getTablesCount afterwards excludes the session tables.
                        m_loadList.removeAll(m_sessionTableList);
                        for (Iterator<String> i = m_loadList.iterator(); i.hasNext();)
                        {
                            m_currentTable = i.next();
                            DBMTLogger.info(Channel.DEV, "Current Table: " + m_currentTable);
                            // The source is initialised again for every table, with the target's
                            // inserter and this loader.
                            m_sourceDS.init(m_targetDS.getInserter(), this);
                            m_targetDS.beforeTableStarted(m_currentTable);
                            sendTableLoadBegin();
                            ((DatabaseDataloaderInputDS)m_sourceDS).getDbRowGen().run(sourceConnection.getConnection(), targetConnection.getConnection(), m_currentTable);
                            m_tablesProcessed++;
                            // sendTableLoadComplete also calls afterTableFinished on the target,
                            // so this path makes no separate call for it.
                            sendTableLoadComplete(m_currentTable);
                            // Zeroes the row count after the complete event; sendTableLoadBegin
                            // zeroes it again for the next table.
                            m_rowsProcessed = 0;
                        }
                    }
                    finally
                    {
                        // Target triggers are enabled again even when a table fails; the original
                        // cause is lost, only its message is kept.
                        DatabaseHelper.enableTblTrigger(targetConnection.getConnection(), targetConnection.getServerType());
                    }
                }
                catch (Exception e)
                {
                    throw new DatabaseToolException(e.getMessage());
                }
                // Oracle targets get their foreign keys enabled after the loop, and other server
                // types skip this step.
                if ( targetConnection.getServerType() == ServerType.ORACLE )
                {
                    try
                    {
                        DBMTLogger.info("Enabling all disabled Foreign keys ");
                        DatabaseHelper.enableForeignkeys(targetConnection.getConnection());
                    }
                    catch (SQLException e)
                    {
                        throw new DatabaseToolException(e.getMessage());
                    }
                }
                sendDataLoadComplete();
            }
            catch (PrimaveraDatabaseException e)
            {
                Log.error(e.getMessage(),e);
                // A message containing ORA-01000 is rethrown unchecked, carrying only the
                // localized message; any other database error becomes a DatabaseToolException that
                // keeps the cause.
                if(e.getMessage().contains("ORA-01000"))
                {
                    throw new RuntimeException(e.getLocalizedMessage());
                }
                throw new DatabaseToolException(e.getMessage(), e);
            }
        }
        else
        {
            // Reached for zip and sample sources; the casts to DatabaseDataloaderOutputDS here and
            // in loadTargetTables expect a database target.
            if (m_clearTables)
            {
                m_targetDS.clearTargetTables(m_loadList);
            }
            loadTargetTables(m_loadList);
            
            DatabaseConnection targetConnection = ((DatabaseDataloaderOutputDS)m_targetDS).getDbConnection();
            if ( targetConnection.getServerType() == ServerType.ORACLE )
            {
                try
                {
                    DBMTLogger.info("Enabling all disabled Foreign keys ");
                    DatabaseHelper.enableForeignkeys(targetConnection.getConnection());
                }
                catch (SQLException e)
                {
                    throw new DatabaseToolException(e.getMessage());
                }
            }
            
            sendDataLoadComplete();
        }
    }

    /**
     * Set all passwords to a specified password.
     * @param password
     * @throws DatabaseToolException
     */
    public void overwritePasswords( String password ) throws DatabaseToolException
    {
        // Needs a database target. It overwrites passwd on every row of users; the password is
        // encrypted once and that single value is written to every row.
        DatabaseConnection targetConnection = ((DatabaseDataloaderOutputDS)m_targetDS).getDbConnection();
        try
        {
            PreparedStatement stmt = targetConnection.getConnection().prepareStatement( "update users set passwd = ?" );
             stmt.setString(1, Encryptor.encryptPassword(password));
             stmt.executeUpdate();

            
        }
        catch (SQLException e)
        {
            throw new DatabaseToolException(e.getMessage());
        } catch (PhoenixException e)
        {
            throw new DatabaseToolException(e.getMessage());
        }
    }
    
    /**
     * Size of the load list chosen by run; m_loadList is null until run sets it.
     */
    public int getTablesCount()
    {
        return m_loadList.size();
    }

    /**
     * Disables target triggers, loads each listed table, then enables the triggers again, also
     * when a table fails.
     */
    private void loadTargetTables(List<String> list) throws DatabaseToolException
    {
        // A failure to disable triggers ends the load before any table is touched.
        DatabaseConnection targetConnection = ((DatabaseDataloaderOutputDS)m_targetDS).getDbConnection();
        try
        {
            DBMTLogger.info("Disabling Required Trigger");
            DatabaseHelper.disableTblTrigger(targetConnection.getConnection(), targetConnection.getServerType());
        }
        catch (Exception e)
        {
            throw new DatabaseToolException(e.getMessage());
        }
        try
        {
            for (Iterator<String> i = list.iterator(); i.hasNext();)
            {
                m_currentTable = i.next();
                sendTableLoadBegin();          
                // Unlike the database-to-database path, init here receives the table name.
                m_sourceDS.init(m_currentTable, m_targetDS.getInserter(), this);            
                m_targetDS.beforeTableStarted(m_currentTable);
                // Rows are generated only for zip and sample sources; for other source types the
                // loop only counts the table and calls the target hooks.
                if (m_sourceDS.getDSType() == DSType.FILE || m_sourceDS.getDSType() == DSType.SAMPLE)
                {
                    try
                    {
                        ((ZipDataloaderInputDS)m_sourceDS).getXmlRowGen().setTableManipulator( ((ZipDataloaderInputDS)m_sourceDS).getTableManipulator() );
                        // Tables that the manipulator excludes are skipped, yet still counted in
                        // m_tablesProcessed and passed to afterTableFinished.
                        TableManipulatorInterface tm = ((ZipDataloaderInputDS)m_sourceDS).getXmlRowGen().getTableManipulator();
                        if (!tm.isExcluded(m_currentTable))
                            ((ZipDataloaderInputDS)m_sourceDS).getXmlRowGen().run(m_currentTable);
                    }
                    catch (Exception e)
                    {
                        throw new DatabaseToolException(e.getMessage());
                    }
                }        
                m_tablesProcessed++;
                // Called directly because this path never calls sendTableLoadComplete, so
                // listeners get tableLoadBegin but no tableLoadComplete for these tables.
                m_targetDS.afterTableFinished(m_currentTable);            
            }
        }
        finally
        {
            // An exception thrown while enabling triggers replaces any exception already leaving
            // the loop.
            try
            {
                DBMTLogger.info("Enabling Required Trigger");
                DatabaseHelper.enableTblTrigger(targetConnection.getConnection(), targetConnection.getServerType());
            }
            catch (Exception e)
            {
                throw new DatabaseToolException(e.getMessage());
            }
        }
    }

    /**
     * Builds the default load list from both sides' table lists, each of which must be non-empty.
     * For example, source [A, B, C] and target [C, B, D] first trim the source to [B, C], then
     * trim the target to [C, B]; the result keeps the target's order, and a database target then
     * reorders it by references.
     */
    private List<String> getLoadList() throws DatabaseToolException
    {
        List<String> list = null;

        List<String> sourceTables = m_sourceDS.getTableList();
        
        List<String> targetTables = m_targetDS.getTableList();
        
        if (sourceTables.size() == 0)
            throw new DatabaseToolException("Source table list is empty");
        if (targetTables.size() == 0)
            throw new DatabaseToolException("Target table list is empty");

        if ( m_sourceDS.getDSType() == DSType.DATABASE && 
             m_targetDS.getDSType() == DSType.FILE )
        {
            // don't check or order anything - fast save
            return sourceTables;
        }
        
        for (int i = 0; i < sourceTables.size();)
        {
            String srcTable = sourceTables.get(i);
            // i advances only when nothing is removed, because remove shifts the next entry into
            // index i.
            if (!targetTables.contains(srcTable))
            {
                sourceTables.remove(srcTable);
            }
            else
                i++;
        }

        // When no table is shared, list is left null.
        if (sourceTables.size() > 0)
        {
            // strip target list
            for (int i = 0; i < targetTables.size();)
            {
                String targetTable = targetTables.get(i);
                if (!sourceTables.contains(targetTable))
                {
                    targetTables.remove(targetTable);
                }
                else
                    i++;
            }
            list = targetTables;
        }
        if (m_targetDS.getDSType() == DSType.DATABASE)
        {
            list = dependentOrder(list);
        }
        return list;
    }

    /**
     * Hands reference ordering to DependentOrder over the target connection.
     */
    private List<String> dependentOrder(List<String> tablist) throws DatabaseToolException
    {
        DependentOrder dep = new DependentOrder(((DatabaseDataloaderOutputDS)m_targetDS).getDbConnection(), tablist);
        return dep.getOrderList();
    }

    /**
     * Integer percentage of tables done: 3 of 12 gives 25, and 5 of 12 gives 41 because the
     * division truncates. An empty load list makes the division throw ArithmeticException.
     */
    public int pctComplete()
    {
        return m_tablesProcessed * 100 / getTablesCount();
    }
    
    /**
     * Records the start time and zeroes the table counter before notifying listeners; the event
     * carries no total, because run has not chosen the load list yet.
     */
    public void sendDataLoadBegin()
    {
        dataloadStart = System.currentTimeMillis();
        DataloaderEvent event = new DataloaderEvent();
        m_tablesProcessed = 0;
        event.setTablesProcessed(m_tablesProcessed);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.dataLoadBegin(event);
        }
    }

    public void sendDataLoadComplete()
    {
        dataloadEnd = System.currentTimeMillis();
        long dataloadElapsed = dataloadEnd - dataloadStart;
        DataloaderEvent event = new DataloaderEvent();
        event.setTotalTables(getTablesCount());
        event.setTablesProcessed(m_tablesProcessed);
        // Elapsed milliseconds times .001 gives seconds, so 2500 ms becomes 2.5.
        event.setElapsedSeconds(dataloadElapsed*.001);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.dataLoadComplete(event);
        }
    }

    /**
     * Starts the per-table clock and zeroes the row count; the event is also recorded on the
     * target before listeners see it.
     */
    public void sendTableLoadBegin()
    {
        DataloaderEvent event = new DataloaderEvent();
        tableloadStart = System.currentTimeMillis();        
        m_rowsProcessed = 0;
        event.setTotalTables(getTablesCount());
        event.setTablesProcessed(m_tablesProcessed);
        event.setTableName(m_currentTable);
        m_targetDS.addSqlDataloaderEvent(event);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.tableLoadBegin(event);
        }
    }

    public void sendTableLoadComplete(String tablename) throws DatabaseToolException
    {
        DataloaderEvent event = new DataloaderEvent();
        tableloadEnd = System.currentTimeMillis();        
        // Measured from the most recent sendTableLoadBegin.
        long tableloadElapsed = tableloadEnd - tableloadStart;
        event.setTotalTables(getTablesCount());
        event.setTablesProcessed(m_tablesProcessed);
        // The event name comes from m_currentTable; the tablename argument is used only for
        // afterTableFinished.
        event.setTableName(m_currentTable);
        event.setRowsProcessed(m_rowsProcessed);
        event.setElapsedSeconds(tableloadElapsed*.001);
        m_targetDS.addSqlDataloaderEvent(event);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.tableLoadComplete(event);
        }
        m_targetDS.afterTableFinished(tablename);
    }

    /**
     * Row events carry counts but no table name.
     */
    public void sendRowBegin()
    {
        DataloaderEvent event = new DataloaderEvent();
        event.setTotalTables(getTablesCount());
        event.setTablesProcessed(m_tablesProcessed);
        event.setRowsProcessed(m_rowsProcessed);
        m_targetDS.addSqlDataloaderEvent(event);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.rowBegin(event);
        }
    }

    public void sendRowComplete()
    {
        DataloaderEvent event = new DataloaderEvent();
        // Counted before the event is built, so the first row of a table reports 1.
        m_rowsProcessed++;
        event.setTotalTables(getTablesCount());
        event.setTablesProcessed(m_tablesProcessed);
        event.setRowsProcessed(m_rowsProcessed);
        m_targetDS.addSqlDataloaderEvent(event);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.rowComplete(event);
        }
    }

    public void sendDataLoadError(Throwable e)
    {
        // The event carries only the exception, with no counts or table name.
        DataloaderEvent event = new DataloaderEvent();
        m_targetDS.addSqlDataloaderEvent(event);
        event.setException((Exception) e);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.dataLoadError(event);
        }
    }

    /**
     * Carries the same counts and table name as a table start, but does not reset the clock or the
     * row count.
     */
    public void sendTableProgress()
    {
        DataloaderEvent event = new DataloaderEvent();
        event.setTotalTables(getTablesCount());
        event.setTablesProcessed(m_tablesProcessed);
        event.setRowsProcessed(m_rowsProcessed);
        event.setTableName(m_currentTable);
        m_targetDS.addSqlDataloaderEvent(event);
        for (Iterator<DataloaderListener> i = m_listeners.iterator(); i.hasNext();)
        {
            DataloaderListener listener = i.next();
            listener.tableProgress(event);
        }
    }        

    /**
     * @return the currentTable
     */
    public String getCurrentTable()
    {
        return m_currentTable;
    }

    /**
     * @param currentTable the currentTable to set
     */
    public void setCurrentTable(String currentTable)
    {
        // run overwrites this for each table it loads.
        this.m_currentTable = currentTable;
    }

    public int getCommitPoint()
    {
        return m_commitPoint;
    }
    
    public void setCommitPoint(int point)
    {
        m_commitPoint = point;
    }
    
    /**
     * Commits the target only when commit-on-progress is on and auto-commit is off. JDBC's commit
     * throws SQLException in auto-commit mode, so the check avoids that. Needs a database target.
     */
    public void targetCommit() throws SQLException
    {
        if (isCommitOnProgress())
        {
            Connection connection = ((DatabaseDataloaderOutputDS)m_targetDS).getDbConnection().getConnection();
            if (!connection.getAutoCommit())
            {
                connection.commit();
            }
        }
    }

    public boolean isCommitOnProgress()
    {
        return m_commitOnProgress;
    }

    public void setCommitOnProgress(boolean onProgress)
    {
        m_commitOnProgress = onProgress;
    }    
}
