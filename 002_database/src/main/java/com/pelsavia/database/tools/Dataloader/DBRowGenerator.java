/*
 * Copies one source table at a time. It builds a SELECT of every column that DataDictionary lists,
 * wraps the result set and the scrubber in an SQLRowContainer, and passes the metadata to the
 * XMLRowHandler, then each row with a 1-based counter; the handler does the actual insert. The
 * static SQLRowInserter.batchRowCounter is shared with the handlers, which reset it after each
 * flush. run resets it at the start and checks it at the end to decide whether a final flush is
 * needed. setRowhandler must be called before run.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.GenericDataTypes;
import com.pelsavia.database.common.container.SQLRowContainer;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.common.container.XMLRowHandler;
import com.pelsavia.database.common.logging.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

public class DBRowGenerator
{
    /**
     * Cached SELECT for m_table, reused when run is called again for the same table name, compared
     * case-insensitively.
     */
    private String m_sql = "";
    private String m_table = "";
    /**
     * Default scrubber that allows empty strings in four table/column pairs; setScrubber replaces
     * it entirely and drops these rules.
     */
    private TableScrubber m_scrubber = createTableScrubber();
    private XMLRowHandler rowhandler = null;
    public SQLRowInserter inserter;
    public Dataloader dataldr;
    /**
     * Create a base scrubber. 
     */
    private static TableScrubber createTableScrubber()
    {
        TableScrubber scrubber = new TableScrubber();
        scrubber.addAllowEmptyString("VERSION_FSENTRY", "FSENTRY_NAME");
        scrubber.addAllowEmptyString("PRIMAREPFSENTRY", "FSENTRY_NAME");
        scrubber.addAllowEmptyString("PRIMACRFSENTRY", "FSENTRY_NAME");
        scrubber.addAllowEmptyString("LOCATION", "GEO_LOCATION");
        return scrubber;
    }
    
    public void setRowhandler(XMLRowHandler rowhandler) {
        this.rowhandler = rowhandler;
    }

    public XMLRowHandler getRowhandler() {
        return rowhandler;
    }
    
    public void setScrubber(TableScrubber scrubber)
    {
        m_scrubber = scrubber;
    }

    public void run(Connection sourceConn, Connection targetConn,String table) throws Exception
    {
        int row = 0;
        SQLRowInserter.batchRowCounter = 0;
        Statement stmt = null;
        ResultSet rs = null;
         try {
        DataDictionary dd = new DataDictionary(sourceConn);
        // Auto-commit is turned off so the handler's commits decide how large each transaction is;
        // the finally block turns it back on even after a failure.
        if (targetConn!= null) targetConn.setAutoCommit(false);
        
            if (!dd.tableExists(table)) {
            }

            // rebuild the select only when the table changes
            if (m_sql.length() == 0 || !m_table.equalsIgnoreCase(table))
            {
                m_sql = "";
                List<String> columns = dd.getColumns(table);
                Iterator<String> i = columns.iterator();
                while (i.hasNext())
                {
                    if (m_sql.length() == 0)
                    {
                        m_sql = "SELECT " + i.next();
                    } else
                        m_sql = m_sql + "," + i.next();
                }
                m_sql = m_sql + " FROM " + table;
                m_table = table;
            }

            // Excluded tables are neither queried nor passed to the handler.
            if (!m_scrubber.isExcluded(table))
            {
                stmt = sourceConn.createStatement();
                rs = stmt.executeQuery(m_sql);
                SQLRowContainer src = new SQLRowContainer(sourceConn, rs, table,
                        m_scrubber);
                rowhandler.processMetaData(src);
                // iterating
                        
                while (src.Next())
                {    // A row is a collection of RowElements aka column<T>
                        // Counting starts at 1, so with a commit point of 100 DataLoaderDBHandler
                        // flushes after rows 100, 200 and so on.
                        row++;
                        rowhandler.processRow(src,row);
                }// endwhile
                        
                // A nonzero counter means rows were handed over since the last flush; with a
                // commit point of 100 and 250 rows, the last 50 are flushed here.
                if (SQLRowInserter.batchRowCounter > 0) {
                    rowhandler.processLeftOutRows();
                }

            }// endif
         } catch (SQLException ex) { ex.printStackTrace(); Log.error(ex.getMessage(), ex);
        // ORA-01000 aborts the run as a RuntimeException, other errors are thrown as they are
        if (ex.getMessage().contains("ORA-01000")) throw new RuntimeException(ex.getLocalizedMessage());
        throw ex;
         } finally {
             // Runs even after a failure, so the result set and statement are closed and the
             // target connection always returns to auto-commit mode.
             if (rs != null) rs.close();
             if (stmt != null) stmt.close();
             if (targetConn != null) targetConn.setAutoCommit(true);
         }

    }//end run
 
    /**
     * Maps a field type name to a generic type, ignoring case. sub_type is read only when the
     * field type is bin.hex, and bin.hex with any other sub type falls back to STRING, as does any
     * unknown type; ("I4", anything) gives INTEGER.
     */
    public static GenericDataTypes GenericDataTypeFromFieldType(String field_type,String sub_type)
    {
        if (field_type.compareToIgnoreCase("r8") == 0)
            return GenericDataTypes.NUMBER;
        
        if (field_type.compareToIgnoreCase("SQLdateTime") == 0)
            return GenericDataTypes.DATE;
        
        if (field_type.compareToIgnoreCase("i4") == 0)
            return GenericDataTypes.INTEGER;
        
        if (field_type.compareToIgnoreCase("bin.hex") == 0 && sub_type.compareToIgnoreCase("Text") == 0)
            return GenericDataTypes.CLOB;
        
        if (field_type.compareToIgnoreCase("bin.hex") == 0 && sub_type.compareToIgnoreCase("Binary") == 0)
            return GenericDataTypes.BLOB;
        
        return GenericDataTypes.STRING;
    }

    
}// endclass
