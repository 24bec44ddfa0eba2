/*
 * Stand-in for the Oracle driver's oracle.sql.BLOB: a temporary LOB that holds its bytes itself,
 * with only the members the loaders call. As a java.sql.Blob it binds its bytes through setBlob.
 */
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

public class BLOB implements Blob
{
    public static final int DURATION_SESSION = 10;

    private byte[] m_bytes = new byte[0];

    /** A new, empty temporary BLOB. */
    public static BLOB createTemporary(Connection conn, boolean cache, int duration)
    {
        return new BLOB();
    }

    /** The LOB is never opened explicitly. */
    public boolean isOpen()
    {
        return false;
    }

    /** Keeps the bytes. */
    public void close()
    {
    }

    /** Writes the bytes at the 1-based position, growing the LOB as needed. */
    @Override
    public int setBytes(long pos, byte[] bytes)
    {
        int start = (int) pos - 1;
        if (start + bytes.length > m_bytes.length)
        {
            m_bytes = Arrays.copyOf(m_bytes, start + bytes.length);
        }
        System.arraycopy(bytes, 0, m_bytes, start, bytes.length);
        return bytes.length;
    }

    @Override
    public long length()
    {
        return m_bytes.length;
    }

    @Override
    public byte[] getBytes(long pos, int length)
    {
        return Arrays.copyOfRange(m_bytes, (int) pos - 1, (int) pos - 1 + length);
    }

    @Override
    public InputStream getBinaryStream()
    {
        return new ByteArrayInputStream(m_bytes);
    }

    @Override
    public InputStream getBinaryStream(long pos, long length) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public long position(byte[] pattern, long start) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public long position(Blob pattern, long start) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * This throws, unlike Oracle's BLOB, which supports it.
     */
    @Override
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public OutputStream setBinaryStream(long pos) throws SQLException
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
