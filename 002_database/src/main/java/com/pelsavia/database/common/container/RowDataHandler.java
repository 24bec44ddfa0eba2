/*
 * Turns the SAX events of one table's DATAPACKET into calls on the XMLRowHandler, so the handler
 * must be set before parsing starts. A METADATA start creates the single RowContainer that every
 * later FIELD and ROW works on, so METADATA has to come before any ROW. The container goes to
 * processMetaData at the METADATA end, then to processRow once per ROW, and finishedProcessingRows
 * is called at the ROWDATA end.
 */
package com.pelsavia.database.common.container;

import com.pelsavia.database.common.TableManipulatorInterface;

import java.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the DATAPACKET form that XMLOutputter writes: the FIELD list becomes the
 * metadata container, handed to the row handler once the fields are complete, and each ROW
 * fills that container with its attribute values (LOB values prefixed "b64" are decoded from
 * Base64) and is handed on in turn.
 */
public class RowDataHandler extends DefaultHandler
{
    private final String m_table;
    private XMLRowHandler m_rowhandler;
    /**
     * The same container is passed for every row: the next ROW clears and refills it, so a handler
     * that needs a row later has to copy it.
     */
    private RowContainer m_row;
    /**
     * Incremented before processRow is called, so the first row is passed as 1.
     */
    private int m_rowIndex = 0;

    /**
     * @param tableManipulator not used
     */
    public RowDataHandler(TableManipulatorInterface tableManipulator, String table)
    {
        m_table = table;
    }

    public void setRowhandler(XMLRowHandler rowhandler)
    {
        m_rowhandler = rowhandler;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("METADATA".equalsIgnoreCase(qName))
        {
            // Element names are compared ignoring case, so "metadata" also matches.
            m_row = new RowContainer();
            m_row.setName(m_table);
        }
        else if ("FIELD".equalsIgnoreCase(qName))
        {
            RowElement re = new RowElement();
            re.setName(atts.getValue("attrname"));
            re.setType(XMLRowGenerator.GenericDataTypeFromFieldType(atts.getValue("fieldtype"), atts.getValue("SUBTYPE")));
            String width = atts.getValue("WIDTH");
            if (width != null)
            {
                // Without WIDTH the size stays 0; a width that is not a number throws
                // NumberFormatException out of the parse.
                re.setSize(Integer.parseInt(width));
            }
            m_row.addElement(re);
        }
        else if ("ROW".equalsIgnoreCase(qName))
        {
            // Values are cleared before the attributes are applied, because this container also
            // held the previous row.
            m_row.clearValues();
            for (int i = 0; i < atts.getLength(); i++)
            {
                // Attributes are matched to columns by qualified name, and an attribute that names
                // no FIELD is skipped.
                RowElement re = m_row.get(atts.getQName(i));
                if (re == null)
                {
                    continue;
                }
                String value = atts.getValue(i);
                // Only LOB columns are decoded; a value on any other column keeps its text, even
                // if it starts with the header. The MIME decoder skips line breaks inside the
                // encoded text.
                if (XMLRowGenerator.isLobType(re.getType()) && value.startsWith(XMLRowGenerator.BASE_64_ENCODED_HEADER))
                {
                    re.setBytes(Base64.getMimeDecoder().decode(value.substring(XMLRowGenerator.BASE_64_ENCODED_HEADER.length())));
                }
                else
                {
                    re.setValue(value);
                }
            }
            m_rowIndex++;
            m_rowhandler.processRow(m_row, m_rowIndex);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if ("METADATA".equalsIgnoreCase(qName))
        {
            // Handed over at the end tag so that the handler sees the container only after every
            // FIELD has been added.
            m_rowhandler.processMetaData(m_row);
        }
        else if ("ROWDATA".equalsIgnoreCase(qName))
        {
            m_rowhandler.finishedProcessingRows();
        }
    }
}
