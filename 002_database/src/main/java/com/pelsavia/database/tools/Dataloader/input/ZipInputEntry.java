package com.pelsavia.database.tools.Dataloader.input;

import java.io.Reader;
import java.util.zip.ZipEntry;

/**
 * An entry of a zip being read, with a reader of its text.
 */
public class ZipInputEntry
{
    private ZipEntry m_zipEntry;
    /**
     * getReader returns null until setReader has been called, so set the reader before passing the
     * entry on.
     */
    private Reader m_reader;

    public void setZipEntry(ZipEntry zipEntry)
    {
        m_zipEntry = zipEntry;
    }

    public Reader getReader()
    {
        return m_reader;
    }

    public void setReader(Reader reader)
    {
        m_reader = reader;
    }
}
