/*
 * Stand-in for the Oracle driver's oracle.sql.CLOB: a temporary LOB that holds its text itself,
 * with only the members the loaders call. As a java.sql.Clob it binds its text through setObject.
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class CLOB implements Clob
{
    public static final int DURATION_SESSION = 10;
    public static final int MODE_READWRITE = 1;

    private final StringWriter m_text = new StringWriter();

    /** A new, empty temporary CLOB. */
    public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
    {
        // Ignores the connection, cache flag and duration and keeps the text only in this object,
        // unlike the Oracle driver, which creates the temporary LOB in the database.
        return new CLOB();
    }

    public void open(int mode) throws SQLException
    {
    }

    /** A writer that appends to the text. */
    public Writer getCharacterOutputStream() throws SQLException
    {
        return m_text;
    }

    public void close() throws SQLException
    {
    }

    /**
     * Does nothing here, while the Oracle driver frees the temporary LOB.
     */
    public void freeTemporary() throws SQLException
    {
    }

    @Override
    public long length()
    {
        return m_text.getBuffer().length();
    }

    @Override
    public String getSubString(long pos, int length)
    {
        return m_text.getBuffer().substring((int) pos - 1, (int) pos - 1 + length);
    }

    @Override
    public Reader getCharacterStream()
    {
        return new StringReader(m_text.toString());
    }

    @Override
    public Reader getCharacterStream(long pos, long length) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Writer setCharacterStream(long pos) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public InputStream getAsciiStream() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public long position(String searchstr, long start) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public long position(Clob searchstr, long start) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int setString(long pos, String str) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public int setString(long pos, String str, int offset, int len) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public OutputStream setAsciiStream(long pos) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void truncate(long len) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void free()
    {
    }
}
