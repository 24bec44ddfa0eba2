/*
 * Reads custom field definitions from the gcdf and csdf tables into lists of records. Each query
 * opens a new DatabaseConnection from the stored connection string and closes it when done. The
 * two public retriever fields wrap getCSDFRecords and getGCDFRecords as RetrieveExpCustomFieldInfo
 * instances, so either record kind can be handed to code that takes that type, such as
 * InsertExpCustomFieldInfo.setRetriever.
 */
package com.pelsavia.database.tools;

import com.pelsavia.database.common.connection.DatabaseConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RetrieveExpCustomfieldInfoFromDatabase 
{
    private static final String GCDF_FIELDS = "CDI_NAME, " +
    "CDI_LENGTH, " +
    "CDI_TABLE, " +
    "CDI_TYPE, " +
    "DESCRIPTION";

    /**
     * DISTINCT collapses rows whose selected columns are all equal, so duplicate field definitions
     * come back once.
     */
    private static final String GET_CGDF_RECORDS_SQL = 
        "SELECT DISTINCT " +
        GCDF_FIELDS +
        " FROM gcdf";

    /**
     * Columns are read by name in getCSDFRecords, so the csdf table must have master_key,
     * definition_name, description, start_column, width and colno.
     */
    private static final String GET_CSDF_RECORDS_SQL = 
        "SELECT * FROM csdf";

    private final String m_connnectionString;

    /**
     * Delegates through the enclosing instance, so every getRecords call runs a new query rather
     * than returning a cached list.
     */
    public final RetrieveExpCustomFieldInfo<CSDFRecord> m_csdfRecordRetriever = 
        new RetrieveExpCustomFieldInfo<CSDFRecord>()
    {
        @Override
        public Collection<CSDFRecord> getRecords()
        throws SQLException
        {
            return RetrieveExpCustomfieldInfoFromDatabase.this.getCSDFRecords();
        }
    };


    public final RetrieveExpCustomFieldInfo<GCDFRecord> m_gcdfRecordRetriever = 
        new RetrieveExpCustomFieldInfo<GCDFRecord>()
    {
        @Override
        public Collection<GCDFRecord> getRecords()
        throws SQLException
        {
            return RetrieveExpCustomfieldInfoFromDatabase.this.getGCDFRecords();
        }
    };

    /**
     * Only stores the string; no connection is opened until a getter runs.
     */
    public RetrieveExpCustomfieldInfoFromDatabase(String connnectionString)
    {
        m_connnectionString = connnectionString;    
    }

    /**
     * Returns a new list on each call, which is empty, not null, when the table has no rows. An
     * SQLException from preparing or executing the query propagates after the finally block runs.
     */
    public Collection<CSDFRecord> getCSDFRecords()
    throws SQLException
    {
        List<CSDFRecord> recordList = new ArrayList<CSDFRecord>();

        DatabaseConnection conn = new DatabaseConnection( m_connnectionString);
        PreparedStatement stmt = null;
        ResultSet rset = null; 

        try
        {
            stmt = conn.getConnection().prepareStatement( GET_CSDF_RECORDS_SQL);
            rset = stmt.executeQuery();

            while( rset.next())
            {
                CSDFRecord record = new CSDFRecord();

                record.setMasterKey( rset.getString("master_key"));
                record.setDefinitionName( rset.getString( "definition_name"));
                record.setDescription( rset.getString( "description"));
                // getInt returns 0 for SQL NULL, so a missing start column, width or column number
                // reads as 0.
                record.setStartColumn(rset.getInt("start_column"));
                record.setWidth(rset.getInt("width"));
                record.setColumnNumber(rset.getInt("colno"));

                recordList.add(record);
            }
        }
        finally
        {
            // Runs whether the query succeeds or throws, so the connection is released on both
            // paths.
            conn.close();
            if( stmt != null)
            {
                stmt.close();
            }

            if( rset != null)
            {
                rset.close();
            }
        }

        return recordList;
    }


    /**
     * Follows the same pattern as getCSDFRecords on the DISTINCT gcdf query: a new connection per
     * call, and an empty list when no rows match.
     */
    public Collection<GCDFRecord> getGCDFRecords()
    throws SQLException
    {
        List<GCDFRecord> recordList = new ArrayList<GCDFRecord>();

        DatabaseConnection conn = new DatabaseConnection( m_connnectionString);
        PreparedStatement stmt = null;
        ResultSet rset = null; 

        try
        {
            stmt = conn.getConnection().prepareStatement( GET_CGDF_RECORDS_SQL);
            rset = stmt.executeQuery();

            while( rset.next())
            {
                GCDFRecord record = new GCDFRecord();

                // A NULL cdi_length reads as 0, which InsertExpCustomFieldInfo later writes as a
                // CHARLENGTH of "0".
                record.setCdiLength( rset.getInt("cdi_length"));
                record.setCdiName( rset.getString( ""));
                record.setCdiTable( rset.getString("cdi_table"));
                record.setCdiType( rset.getString( ""));

                recordList.add(record);
            }
        }
        finally
        {
            // Runs on both success and failure, so the connection opened for this call is closed
            // either way.
            conn.close();
            if( stmt != null)
            {
                stmt.close();
            }

            if( rset != null)
            {
                rset.close();
            }
        }

        return recordList;
    }

}
