package com.pelsavia.database.tools.Dataloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * Writes the zip to a file: the zip name in the zip path, by default "dataloader.zip" in the
 * current folder. Without a zip path the name is taken as it is (absolute, or relative to the
 * current folder).
 */
public class FileZipOutputProvider implements ZipOutputStreamProvider
{
    private String m_zipName = "dataloader.zip";
    private String m_zipPath = null;

    public void setZipName(String zipName)
    {
        m_zipName = zipName;
    }

    public void setZipPath(String zipPath)
    {
        m_zipPath = zipPath;
    }

    public ZipOutputStream getOutputStream() throws IOException
    {
        // With a null path, File(null, name) uses the name alone. An existing file is replaced,
        // and the caller must close the stream.
        return new ZipOutputStream(new FileOutputStream(new File(m_zipPath, m_zipName)));
    }
}
