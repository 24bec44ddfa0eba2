package com.pelsavia.database.tools.Dataloader.output;

import com.pelsavia.database.PrimaveraDatabaseException;
import com.pelsavia.database.common.DataDictionary;
import com.pelsavia.database.common.container.RowScrubber;
import com.pelsavia.database.common.container.SQLRowContainer;
import com.pelsavia.database.tools.Dataloader.SampleDataScrubber;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>Title: ZipTableOutputter.java </p>
 * <p>Description: class to deal with output of tables to a Zip file</p>
 *
 */
public class ZipTableOutputter
{
  private final String XML_EXT = ".xml";
  private String  m_sql = "";
  private String  m_table = "";

  // Scrubber for data transforms
  private final RowScrubber m_scrubber;

  public ZipTableOutputter()
  {
    m_scrubber = new SampleDataScrubber();
  }

  //
  // Get the SQL string
  //
  public String getSQL()
  {
    return m_sql;
  }

  //
  // Do the main work
  //
  public void output(Connection conn, String table, ZipOutputStream zipOut) throws
      PrimaveraDatabaseException
  {

    try {

      // A missing table aborts the whole export, not just this table.
      DataDictionary dd = new DataDictionary(conn);
      if (!dd.tableExists(table))
        throw new PrimaveraDatabaseException("Table " + table + " does not exist");

      // Build the SQL
      if (m_sql.length() == 0 || !m_table.equalsIgnoreCase(table)) {
        m_sql = "";
        List<String> columns = dd.getColumns(table);
        Iterator<String> i = columns.iterator();
        while (i.hasNext()) {
          if (m_sql.length() == 0) {
            // The comment embedded in the SQL tags the query with the table name; columns follow
            // in data dictionary order.
            m_sql = "SELECT /*zipoutputter:" + table + "*/ " + i.next();
          }
          else {
            m_sql += "," + i.next();
          }
        }

        m_sql += " FROM " + table;
        m_table = table;
      }

      //
      // If the table is excluded just return
      //
      if (m_scrubber.isExcluded(table))
        return;

      System.out.println(m_sql);

      // Execute the query; the result set and statement are closed also when it fails
      try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(m_sql)) {
        SQLRowContainer src = new SQLRowContainer(conn, rs, table, m_scrubber);
        // Create the XML outputter
        XMLOutputter xout = new XMLOutputter();
        // Create a zip entry for this file
        ZipEntry entry = new ZipEntry(table.toLowerCase() + XML_EXT);
        zipOut.putNextEntry(entry);
        xout.output(src, zipOut);
        zipOut.closeEntry();
      }

    }
    catch (SQLException ex)
    {
      ex.printStackTrace();
      throw new PrimaveraDatabaseException(ex.getMessage());
    }
    catch (IOException ex)
    {
      throw new PrimaveraDatabaseException(ex.getMessage());
    }

  }
}
