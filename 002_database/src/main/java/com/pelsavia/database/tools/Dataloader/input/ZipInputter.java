package com.pelsavia.database.tools.Dataloader.input;

import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.Dataloader.InputStreamZipFileInputStreamProvider;
import com.pelsavia.database.tools.Dataloader.URLZipInputStreamProvider;
import com.pelsavia.database.tools.Dataloader.ZipInputStreamProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>Title: ZipInputter.java </p>
 * <p>Description: class to deal with Xml format zip appropriately </p>
 *
 */
public class ZipInputter
{
  private final ArrayList<String> tableList;
  private ZipInputStreamProvider m_inputProvider;

  public ZipInputter()
  {
    tableList = new ArrayList<String>();
  }

  /**
   * Construct a Zipinputter from a name , filename  could be a URL or a file name
   * @param filename String
   */
  public ZipInputter(String filename) throws DatabaseToolException
  {
    this();
    m_inputProvider = new URLZipInputStreamProvider(filename);
  }

  /**
   * Construct a Zipinputter from a URL
   * @param newUrl URL
   */
  public ZipInputter(URL newUrl)
  {
    this();
    m_inputProvider = new URLZipInputStreamProvider(newUrl);
  }

  /**
   * Construct a ZipInputter from an Input stream
   * @param input InputStream
   */
  public ZipInputter(InputStream input)
  {
    this();
    m_inputProvider = new InputStreamZipFileInputStreamProvider(input);
  }

  public void open() throws DatabaseToolException
  {
    if (m_inputProvider == null) {
      throw new DatabaseToolException("No input provider specified");
    }

    //
    // Build a list of all the available tables in the zip file
    //
    try (ZipInputStream zipin = m_inputProvider.getInputStream()) {
      ZipEntry entry;
      // Get the list of tables in the zip
      tableList.clear();

      // Each call to getInputStream is expected to yield a stream positioned before the first
      // entry; the whole archive is scanned and the table list is rebuilt from scratch on every
      // open.
      while ( (entry = zipin.getNextEntry()) != null) {
        // Entries without an extension are skipped
        int extStart = entry.getName().indexOf(".");
        // The extension starts at the first dot, so "task.old.xml" is skipped because ".old.xml"
        // is not ".XML"; only names with a single dot and an xml suffix count.
        if (extStart >= 0 && entry.getName().substring(extStart,
                                      entry.getName().length()).
            compareToIgnoreCase(".XML") == 0) {
          // Add the table to the list
          tableList.add(entry.getName().substring(0, entry.getName().length() - 4).toUpperCase());
        }
      }
    }
    catch (IOException e) {
      throw new DatabaseToolException(e.getMessage(), e);
    }
  }


  //
  // Get a ZipInputEntry object
  //
  public ZipInputEntry getEntry(String name) throws DatabaseToolException
  {
    if (m_inputProvider == null) {
      throw new DatabaseToolException("No zip input available");
    }

    try {
      //
      // Find the entry with the given name
      //
      ZipInputStream zipin = m_inputProvider.getInputStream();
      ZipEntry entry = null;
      while ( (entry = zipin.getNextEntry()) != null) {
        // Matching ignores case and compares the full entry name, so callers must pass the
        // extension, as in "task.xml", not the table name.
        if (name.compareToIgnoreCase(entry.getName()) == 0) {
          break;
        }
        // Clearing entry here means a scan that runs off the end leaves null, which the check
        // below turns into a null return.
        entry = null;
      }

      if (entry == null) {
        zipin.close();
        return null;
      }

      ZipInputEntry zie = new ZipInputEntry();
      zie.setZipEntry(entry);
      // The reader wraps the same zip stream, now positioned at the matched entry, so reading it
      // yields only that entry's data as UTF-8.
      zie.setReader(new BufferedReader(new InputStreamReader(zipin, "UTF-8")));
      return zie;
    }
    catch (IOException e) {
      // Unlike open, the cause is not kept here; only the message is passed on.
      throw new DatabaseToolException(e.getMessage());
    }
  }

  public ArrayList<String> getTableList()
  {
    // The live list is returned, not a copy, so it is empty until open has run and changes when
    // open runs again.
    return tableList;
  }

  /**
   * Set the input provider
   * @param inputProvider ZipInputStreamProvider
   */
  protected final void setInputProvider(ZipInputStreamProvider inputProvider)
  {
    m_inputProvider = inputProvider;
  }

}
