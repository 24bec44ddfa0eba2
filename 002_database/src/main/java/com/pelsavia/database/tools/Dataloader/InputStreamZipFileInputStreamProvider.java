package com.pelsavia.database.tools.Dataloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip from a stream. The stream can be read only once, so its bytes are kept on the
 * first call and every call reads the zip again from them.
 */
public class InputStreamZipFileInputStreamProvider implements ZipInputStreamProvider
{
    private InputStream m_input;
    private byte[] m_bytes;

    public InputStreamZipFileInputStreamProvider(InputStream input)
    {
        m_input = input;
    }

    public ZipInputStream getInputStream() throws IOException
    {
        if (m_bytes == null)
        {
            // The whole zip is held in memory. The source stream is closed once it is read, so it
            // must not be used elsewhere.
            m_bytes = m_input.readAllBytes();
            m_input.close();
        }
        return new ZipInputStream(new ByteArrayInputStream(m_bytes));
    }
}
