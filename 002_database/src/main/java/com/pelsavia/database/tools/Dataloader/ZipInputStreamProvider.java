package com.pelsavia.database.tools.Dataloader;

import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Opens a zip for reading; each call gives a new stream positioned before the first entry.
 */
public interface ZipInputStreamProvider
{
    /**
     * Implementations must not return a stream that has already been read, because callers expect
     * the first entry next.
     */
    public ZipInputStream getInputStream() throws IOException;
}
