package com.pelsavia.database.tools.Dataloader.output;

import com.pelsavia.database.PrimaveraDatabaseException;
import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.DatabaseHelper;
import com.pelsavia.database.tools.Dataloader.TableScrubber;
import com.pelsavia.database.tools.Dataloader.ZipOutputStreamProvider;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>Title: ZipOutputter.java </p>
 * <p>Description: Spit the data out into a zip</p>
 *
 */
public class ZipOutputter
{
  private String m_tablepattern;
  private List<String>  m_tables;
  private final List<String> m_excludedTables;
  private Connection m_conn;
  private TableScrubber m_scrubber;
  private final ZipOutputStreamProvider m_outputProvider;

  public ZipOutputter(ZipOutputStreamProvider provider)
  {
    // "%" is the SQL LIKE wildcard, so by default every table the data dictionary returns is
    // matched.
    m_tablepattern = "%";
    m_tables = new ArrayList<String>();
    m_excludedTables = new ArrayList<String>();
    m_scrubber = new TableScrubber();
    m_outputProvider = provider;

  }

  //
  // Set transformation scrubber
  //
  public void setScrubber(TableScrubber scrubber)
  {
    m_scrubber = scrubber;
  }

  //
  // Table pattern to match against
  //
  public void  setTablePattern(String  pattern)
  {
    m_tablepattern = pattern;
  }

  // Set the tables
  public void setTables(ArrayList<String> tables)
  {
    m_tables = tables;
  }

  //
  // Return the table pattern
  //
  public String getTablePattern()
  {
    return m_tablepattern;
  }

  //
  // Add the table to the exclude list
  //
  public void excludeTable(String table)
  {
    m_excludedTables.add(table);
  }

  //
  // Create the zip file of all the tables
  //
  private void createZip() throws IOException, PrimaveraDatabaseException
  {
    ZipOutputStream zipOutputStream = m_outputProvider.getOutputStream();
    ZipTableOutputter zipTableOutputter = new ZipTableOutputter();
    // Iterate through the tables we have and zip up
    for (String tablename : m_tables)
    {
      // Tables excluded by the scrubber or through excludeTable get no entry in the zip.
      if (!m_scrubber.isExcluded(tablename) && !m_excludedTables.contains(tablename))
      {
        zipTableOutputter.output(m_conn, tablename, zipOutputStream);
      }
    }
    //
    // Put in prm_info
    //
    ZipEntry entry = new ZipEntry("prm_info.txt");
    // prm_info.txt is written after all table entries and holds the schema version, written with
    // the platform default charset.
    zipOutputStream.putNextEntry(entry);
    zipOutputStream.write(DatabaseHelper.getSchemaVersionString(m_conn).
                          getBytes());
    zipOutputStream.closeEntry();

    // Closing finishes the zip, so this outputter writes a single archive per provider stream.
    zipOutputStream.close();
    return;
  }

  //
  // Do the main work
  //
  public void output(Connection conn) throws PrimaveraDatabaseException
  {
    m_conn = conn;

    // An explicit table list set through setTables wins over the pattern; the pattern is used only
    // when the list is empty.
    if (m_tables.size() == 0) {
      try {
        DataDictionary dd = new DataDictionary(conn);
        if (m_tables == null || m_tables.isEmpty())
          m_tables = dd.getTables(m_tablepattern);

        // An empty match is an error rather than an empty zip.
        if (m_tables.size() == 0)
          throw new PrimaveraDatabaseException("No tables for pattern " +
              m_tablepattern);

      }
      catch (SQLException ex) {
        throw new PrimaveraDatabaseException(ex.getMessage());
      }
    }
      // Now dump each one into the zip
    try
    {
      createZip();
    }
    catch (Exception ex)
    {
      // Any failure while writing, including IO, surfaces as PrimaveraDatabaseException with only
      // the message kept.
      ex.printStackTrace();
      throw new PrimaveraDatabaseException(ex.getMessage());
    }
  }
}
