package com.pelsavia.database.tools.Dataloader;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * Opens the zip that table data is written to.
 */
public interface ZipOutputStreamProvider
{
    /**
     * Throws IOException when the zip cannot be opened for writing.
     */
    public ZipOutputStream getOutputStream() throws IOException;
}
