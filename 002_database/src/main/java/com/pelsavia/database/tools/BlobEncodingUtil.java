package com.pelsavia.database.tools;

import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.common.ServerType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Encoding of text kept in BLOB and MEMO columns: the UTF-8 byte order mark, the database's
 * text encoding, and the columns whose bytes are kept as they are.
 */
public class BlobEncodingUtil
{
    public static final byte[] UTF_8_BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

    /**
     * Columns holding binary images, copied as raw bytes (TABLE.COLUMN); none is named.
     */
    private static final Set<String> s_imageFields = new HashSet<String>();

    /**
     * Text columns that are not HTML and so get no byte order mark (TABLE.COLUMN): the LOB
     * columns the sample data scrubber names.
     */
    private static final Set<String> s_nonHTMLFields = new HashSet<String>(Arrays.asList(
            "TASKSUM.SPREAD_DATA", "TRSRCSUM.SPREAD_DATA", "GCHANGE.GCHANGE_DATA",
            "FILTPROP.FILTER_DATA", "PFOLIO.PFOLIO_DATA", "RPT.RPT_DATA"));

    /**
     * @return true if the bytes start with the UTF-8 byte order mark
     */
    public static boolean hasBOM(byte[] bytes)
    {
        // The length check comes first so a short array is never indexed past its end. An empty
        // array gives false.
        return bytes.length >= UTF_8_BOM.length && bytes[0] == UTF_8_BOM[0] && bytes[1] == UTF_8_BOM[1]
                && bytes[2] == UTF_8_BOM[2];
    }

    public static boolean isImageField(String table, String column)
    {
        // Keys are upper case, so table and column names match in any case.
        return s_imageFields.contains((table + "." + column).toUpperCase());
    }

    public static boolean isNonHTMLField(String table, String column)
    {
        return s_nonHTMLFields.contains((table + "." + column).toUpperCase());
    }

    /**
     * Get the Java name of the database's text encoding
     * 
     * @param conn the database connection
     * @return the encoding, e.g. "UTF-8"
     * @throws SQLException
     */
    public static String getDBEncoding(Connection conn) throws SQLException
    {
        String sql;
        // SQL Server gives the code page of the database's collation. Every other server is
        // queried as Oracle.
        if (DatabaseHelper.getServerType(conn) == ServerType.SQLSERVER)
        {
            sql = "select collationproperty(convert(varchar(128), databasepropertyex(db_name(), 'Collation')), 'CodePage')";
        }
        else
        {
            sql = "select value from nls_database_parameters where parameter='NLS_CHARACTERSET'";
        }
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        // No row gives an empty string, which falls back to UTF-8 below.
        String encoding = rs.next() ? rs.getString(1).trim() : "";
        rs.close();
        stmt.close();
        // Oracle reports AL32UTF8 or UTF8 and SQL Server reports code page 65001. All three mean
        // UTF-8.
        if (encoding.equalsIgnoreCase("AL32UTF8") || encoding.equalsIgnoreCase("UTF8") || encoding.equals("65001"))
        {
            return "UTF-8";
        }
        // Any other code page number becomes a Java name, e.g. "1252" gives "Cp1252". A
        // non-numeric name is returned as read.
        if (encoding.matches("\\d+"))
        {
            return "Cp" + encoding;
        }
        return encoding.length() > 0 ? encoding : "UTF-8";
    }
}
