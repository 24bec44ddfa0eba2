package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.tools.DatabaseToolException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip from a URL, or from a file name.
 */
public class URLZipInputStreamProvider implements ZipInputStreamProvider
{
    private final URL m_url;

    /**
     * @param filename a file name, or a URL
     * @throws DatabaseToolException if the name is neither an existing file nor a URL
     */
    public URLZipInputStreamProvider(String filename) throws DatabaseToolException
    {
        try
        {
            File file = new File(filename);
            // An existing file takes precedence over URL parsing. A name that is neither an
            // existing file nor a well-formed URL fails here rather than at open time.
            m_url = file.exists() ? file.toURI().toURL() : new URL(filename);
        }
        catch (MalformedURLException e)
        {
            throw new DatabaseToolException("Zip file not found: " + filename, e);
        }
    }

    /**
     * The URL is not checked here; a null URL fails only when getInputStream is called.
     */
    public URLZipInputStreamProvider(URL url)
    {
        m_url = url;
    }

    public ZipInputStream getInputStream() throws IOException
    {
        if (m_url == null)
        {
            throw new IOException("Zip file not found");
        }
        // Every call opens a new stream, so the zip can be read again from its first entry.
        return new ZipInputStream(m_url.openStream());
    }
}
