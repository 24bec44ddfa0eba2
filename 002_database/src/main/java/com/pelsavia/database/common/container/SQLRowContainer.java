package com.pelsavia.database.common.container;

import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.GenericDataTypes;
import com.pelsavia.database.common.logging.Channel;
import com.pelsavia.database.common.logging.DBMTLogger;
import com.pelsavia.database.tools.BlobEncodingUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * The SQLRowContainer represents a row of information gathered from a database
 * query result set
 */
public class SQLRowContainer extends RowContainer
{
    /**
     * The container is a view over the current row of this result set; advancing the result set
     * elsewhere desynchronizes it.
     */
    private final ResultSet      m_rs;
    private ResultSetMetaData    m_meta;
    private final Connection     m_connection;

    private String               m_dbEncoding;

    /**
     * Construct a RowContainer from a result of the database against the table name
     * provided. The given scrubber is used to clean up data problems
     *
     * @param rs
     *            The result set of information gathered from this table
     * @param tablename
     *            The name of the table in the database
     * @throws SQLException
     *             If there are problems interpreting information in the result
     *             set, or it's metadata
     */
    public SQLRowContainer(Connection c, ResultSet rs, String tablename, RowScrubber scrubber) throws SQLException
    {
        m_connection = c;
        m_rs = rs;
        this.setName(tablename.toUpperCase());
        this.setScrubber(scrubber);
        initializeContainer();
    }

    /**
     * Construct a RowContainer from a result of the database
     *
     * @param rs
     *            The result set of information gathered from this table
     * @throws SQLException
     *             If there are problems interpreting information in the result
     *             set, or it's metadata
     */
    public SQLRowContainer(Connection c, ResultSet rs) throws SQLException
    {
        m_connection = c;
        m_rs = rs;
        initializeContainer();
    }

    /**
     * Obtain the database encoding, looking it up on first use
     *
     * @return database encoding, or null if it could not be retrieved
     */
    private synchronized String getDatabaseEncoding()
    {
        // Only a null result triggers a new lookup, so a failed lookup is retried on the next
        // call.
        if (m_dbEncoding == null)
        {
            try
            {
                m_dbEncoding = BlobEncodingUtil.getDBEncoding(m_connection);
            }
            catch (SQLException e)
            {
                DBMTLogger.error(Channel.USER, "Uable to retrieve database encoding, using UTF-8", e);
            }
        }

        return m_dbEncoding;
    }

    /**
     * Try to move the result set to the first/next row, subject to scrubbing
     *
     * @post Result set points at next row if possible, else EOF and the row
     *       container still points at the last row attempted
     * @return Is there a next row?
     * @throws SQLException
     */
    private boolean doNext() throws SQLException
    {
        // Move to the next row unless EOF, subject to scrubbing rules
        boolean keep = false;
        // Rows rejected by the scrubber are skipped here, so one call may consume several
        // result-set rows; on EOF the container still holds the last row read.
        while (m_rs.next())
        {
            // Always update the container (rely upon rows always being moved
            // forward always); a row the scrubber rejected must leave no values behind
            clearValues();
            updateContainer();

            // Cancel this entire record?
            if (needsScrub(this.getName()))
            {
                // The scrubber sees the fully loaded row, so keepRow can inspect any column value.
                keep = getScrubber().keepRow(this);
            }
            else
            {
                keep = true;
            }

            if (keep)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Try to move the result set to the first/next row, subject to scrubbing
     *
     * @return Is there a next row?
     * @throws SQLException
     */
    public boolean Next() throws SQLException
    {
        // Values are cleared first because updateContainer only sets non-null columns; without
        // this a null column would keep the previous row's value.
        clearValues();
        boolean b = doNext();
        // Column-level scrubbing runs even when no row was found, against the last row attempted.
        scrub();
        return b;
    }

    /**
     * <p>
     * Update the container to match the current row of the result set
     * </p>
     * <p>
     * Fill the Container with the values from the SQL Result Set.
     * </p>
     *
     * @throws SQLException
     *             if there are difficulties interpreting the SQL result set
     */
    private void updateContainer() throws SQLException
    {
        for (int i = 1; i <= m_meta.getColumnCount(); i++)
        {
            /*
             * MEMO and BLOB columns that are neither image fields nor CLOBs are
             * read as bytes and converted to UTF-8.
             */
            try
            {
                // CLOB columns are excluded by native type name so they fall through to the string
                // path and keep their characters.
                if ((get(i).getType() == GenericDataTypes.MEMO || get(i).getType() == GenericDataTypes.BLOB )
                        && ! BlobEncodingUtil.isImageField(this.getName(), m_meta.getColumnName(i)) && ! m_meta.getColumnTypeName(i).equalsIgnoreCase(GenericDataTypes.CLOB.toString()))
                {
                    if (m_rs.getBytes(i) != null)
                    {
                        // Remove UTF8 BOM character in the BLOB data (Localization Related Issue)
                        byte[] bytes = m_rs.getBytes(i);

                        // If text data already contains a UTF-8 BOM, strip it
                        if ( BlobEncodingUtil.hasBOM(bytes))
                        {
                            // A value that is only a BOM is left unset, so the element stays empty
                            // after clearValues.
                            if ( bytes.length > BlobEncodingUtil.UTF_8_BOM.length)
                            {
                                get(i).setBytes(Arrays.copyOfRange(bytes, BlobEncodingUtil.UTF_8_BOM.length, bytes.length));
                            }
                        }
                        // All other text data should use the database text encoding
                        else
                        {
                            // The encoding of this container's own connection is looked up once;
                            // a SQLException from the lookup becomes the wrapped SQLException
                            // below.
                            if(m_dbEncoding == null) {
                                m_dbEncoding = BlobEncodingUtil.getDBEncoding(m_connection);
                            }
                            
                            // Convert it from the database text encoding to UTF-8
                            String encodedBytes = new String(bytes, m_dbEncoding);
                            get(i).setBytes(encodedBytes.getBytes("UTF-8"));//NOSONAR
                        }
                    }
                }
                else if (m_meta.getColumnType(i) == Types.BLOB || get(i).getType() == GenericDataTypes.BINARY || DatabaseHelper.genericFromJavaType(m_meta.getColumnType(i)) == GenericDataTypes.BINARY)
                {
                    // Raw binary is copied as is, with no BOM stripping or re-encoding.
                    if (m_rs.getBytes(i) != null) get(i).setBytes(m_rs.getBytes(i));
                }
                else if (get(i).getType() == GenericDataTypes.GEOMETRY)
                {
                    Object obj = m_rs.getObject(i);
                    if (obj != null)
                    {
                        if (obj instanceof STRUCT)
                        {
                            STRUCT st = (STRUCT) obj;
                            JGeometry geom = JGeometry.load(st);
                            // We will grab the first point only for the geometry
                            double[] point = geom.getFirstPoint();
                            // Only x and y are kept, as "x,y"; for example a point at 12.5, 48.0
                            // becomes "12.5,48.0".
                            String sPoint = Double.toString(point[0]) + "," + Double.toString(point[1]);
                            get(i).setValue(sPoint);
                            // Keep the original geometry object as well
                            get(i).setObject(obj);
                        }
                        else if (obj instanceof String)
                        {
                             get(i).setValue((String) obj);
                        }
                    }
                    else
                    {
                        // Default value to 0,0 if the source geometry is null
                        get(i).setValue("0,0");
                    }
                }
                else
                {
                    // Handle CLOB BOM Character for Localization Support
                    if (m_rs.getString(i) != null && m_meta.getColumnTypeName(i).equalsIgnoreCase(GenericDataTypes.CLOB.toString()))
                    {
                        String value = EncodingUtil.removeBOMCharactersFromString(m_rs.getString(i));
                        get(i).setValue(value);
                    }

                    // Default conversion for all other data types
                    else if (m_rs.getString(i) != null)
                        get(i).setValue(m_rs.getString(i));
                }
            }
            catch (Exception ex)
            {
                // Any failure, including encoding errors, is rethrown as SQLException carrying
                // only the message, so the original stack trace is lost.
                throw new SQLException(ex.getMessage());
            }
        }
    }

    /**
     * Create the elements inside this container which correspond to the
     * columns in the result set
     *
     * @throws SQLException
     *             if we can't find out information about the elements in the
     *             result set.
     */
    private void initializeContainer() throws SQLException
    {
        // Initialize all of our members

        m_meta = m_rs.getMetaData();
        // JDBC columns are 1-based; elements are added in column order so get(i) matches column i
        // in updateContainer.
        for (int i = 1; i <= m_meta.getColumnCount(); i++)
        {
            RowElement re = new RowElement();

            // The column name gets set before the type is decided, as
            // forceBase64 depends on it
            re.setName(m_meta.getColumnName(i));

            if (this.forceBase64(this.getName(), re.getName()))
            {
                re.setType(GenericDataTypes.BLOB);
            }
            else
            {
                // The element type is fixed once from metadata and reused for every row.
                re.setType(DatabaseHelper.genericFromJavaType(m_meta.getColumnType(i)));
            }

            // Display size is stored as the element size; the inserter compares it against 4000
            // for XMLTYPE values.
            re.setSize(m_meta.getColumnDisplaySize(i));
            this.addElement(re);
        }
    }
}
