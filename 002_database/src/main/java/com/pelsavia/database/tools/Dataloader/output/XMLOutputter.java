/*
 * Writes one SQLRowContainer to a stream as an XML data packet. It writes the header, then one
 * FIELD element per column from a first pass over the container's iterator, then the fields close
 * tag. Next it writes one ROW element per rc.Next() call, re-iterating the columns for each row,
 * and finally the end tags. Large-object values are base64-encoded and all others are written as
 * XML-safe attribute text.
 */
package com.pelsavia.database.tools.Dataloader.output;

import com.pelsavia.database.PrimaveraDatabaseException;
import com.pelsavia.database.common.GenericDataTypes;
import com.pelsavia.database.common.container.RowContainer;
import com.pelsavia.database.common.container.RowElement;
import com.pelsavia.database.common.container.SQLRowContainer;
import com.pelsavia.database.common.container.XMLRowGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Iterator;

/**
 * <p>Title: XMLOutputter.java</p>
 *
 */
public class XMLOutputter
{
  //
  // Constants
  //
  public final String XML_HEADER =
      "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
      "<DATAPACKET Version=\"2.0\"><METADATA><FIELDS>";
  /**
   * Ends the field definitions begun by XML_HEADER and opens ROWDATA, so it must be written once,
   * after every FIELD and before the first ROW.
   */
  public final String XML_CLOSE_FIELDS = "</FIELDS><PARAMS/></METADATA><ROWDATA>";
  public final String XML_END = "</ROWDATA></DATAPACKET>";

  public XMLOutputter()
  {
  }

  /**
   * Delphi xml field type
   * @param type GenericDataTypes
   * @return String
   */
  private String getDelphiFieldType(GenericDataTypes type, int len)
  {
    // Integer kinds share i4, and DOUBLE and NUMBER share r8. Len only matters in the default
    // branch, where a size of 20 gives fieldtype="string" WIDTH="20".
    switch (type) {
      case INTEGER:
      case SMALLINT:
      case TINYINT:
        return "fieldtype=\"i4\"";
      case DOUBLE:
      case NUMBER:
          return "fieldtype=\"r8\"";
        case MEMO:
          return "fieldtype=\"bin.hex\" SUBTYPE=\"Text\"";
        case CLOB:
          return "fieldtype=\"bin.hex\" SUBTYPE=\"Text\"";
        case BLOB:
          return "fieldtype=\"bin.hex\" SUBTYPE=\"Binary\" WIDTH=\"1\"";
        case IMAGE:
          return "fieldtype=\"bin.hex\" SUBTYPE=\"Binary\" WIDTH=\"1\"";
        case DATE:
          return "fieldtype=\"SQLdateTime\" SUBTYPE=\"Formatted\"";
        case XMLTYPE:
          return "fieldtype=\"bin.hex\" SUBTYPE=\"Xml\"";
        default:
          return "fieldtype=\"string\" WIDTH=\"" + String.valueOf(len) + "\"";
    }
  }

  /**
   * Row element field entry
   * @param re RowElement
   * @return String
   */
  private String fieldText(RowElement re)
  {
    // A column NAME of a default type with size 40 yields <FIELD attrname="NAME"
    // fieldtype="string" WIDTH="40"/>.
    String str = "<FIELD attrname=\"";
    str += re.getName() + "\" ";
    str += getDelphiFieldType(re.getType(), re.getSize());
    str += "/>";

    return str;
  }

  /**
   * With no scrubber, empty strings always count as null, so those columns get no attribute.
   * Otherwise the scrubber decides per table and column name.
   */
  boolean treatEmptyStringsAsNull(RowContainer rc, RowElement re) {
    if ( rc.getScrubber() == null )
      return true;
    return rc.getScrubber().treatEmptyStringsAsNull(rc.getName(), re.getName());
  }

  /**
   *
   * @param rc SQLRowContainer
   * @param out OutputStream
   * @throws IOException
   * @throws SQLException
   * @throws PrimaveraDatabaseException
   */
  public void output(SQLRowContainer rc, OutputStream out) throws IOException,
      SQLException, PrimaveraDatabaseException
  {
    //
    // Create the first part of the XML
    //
    out.write(XML_HEADER.getBytes("UTF-8"));
    Iterator<RowElement> rowIter = rc.iterator();
    while (rowIter.hasNext()) {
      RowElement ire = rowIter.next();
      out.write(fieldText(ire).getBytes("UTF-8"));
    }
    out.write(XML_CLOSE_FIELDS.getBytes("UTF-8"));

    //
    // Now process all the rows
    //

    while (rc.Next()) {
      // Each row is a self-closing element whose columns become attributes, so a null column is
      // simply left out of that row.
      out.write("<ROW".getBytes("UTF-8"));
      rowIter = rc.iterator();
      while (rowIter.hasNext()) {
        RowElement ire = rowIter.next();
        boolean treatEmptyStringAsNull = treatEmptyStringsAsNull(rc, ire);
        //
        // If the value is null then skip it
        //
        if (!ire.isNull(treatEmptyStringAsNull)) {

          // Large-object values are turned into UTF-8 bytes, base64-encoded and prefixed with b64,
          // so the value hi is written as b64aGk=.
          if (XMLRowGenerator.isLobType(ire.getType())){
            try {
              String s = " " + ire.getName() + "=\"b64" +
                         Base64.getEncoder().encodeToString(ire.getValue().getBytes("UTF-8")) +
                         "\"";
              out.write(s.getBytes("UTF-8"));
            } catch (Exception ex) {
              throw new PrimaveraDatabaseException(ex.getMessage());
            }
          } else {
            // Every other value goes through getXMLSafeValue before it is placed inside the quoted
            // attribute.
            try {
              String s = " " + ire.getName() + "=\"" + ire.getXMLSafeValue() +
                         "\"";
              out.write(s.getBytes("UTF-8"));
            } catch (Exception ex) {
              throw new PrimaveraDatabaseException(ex.getMessage());
            }
          }
        }
      }
      out.write("/>".getBytes("UTF-8"));
    }

    // Closes ROWDATA and DATAPACKET but leaves the stream itself open for the caller.
    out.write(XML_END.getBytes("UTF-8"));


  }

}
