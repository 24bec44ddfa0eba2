package com.pelsavia.database.common.container;

import com.pelsavia.database.common.GenericDataTypes;
import com.pelsavia.database.common.TableManipulatorAdapter;
import com.pelsavia.database.common.TableManipulatorInterface;
import com.pelsavia.database.common.logging.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * XMLRowGenerator class generates xml rows extracted from queries based on a
 * table.
 */
public class XMLRowGenerator
{
    private String                   xmlfile    = null;
    private XMLRowHandler rowhandler = null;
    private Reader reader     = null;
    private TableManipulatorInterface          m_tableManipulator = new TableManipulatorAdapter();

    public final static String BASE_64_ENCODED_HEADER = "b64";

    /**
     * Empty Default Constructor
     */
    public XMLRowGenerator()
    {

    }

    /**
     * Set Row Handler of this object
     * 
     * @param rowhandler
     *            RowHandler object
     */
    public void setRowhandler(XMLRowHandler rowhandler)
    {
        this.rowhandler = rowhandler;
    }

    /**
     * Get Row Handler of this object
     * 
     * @return Initialised RowHandler object
     */
    public XMLRowHandler getRowhandler()
    {
        return rowhandler;
    }

    /**
     * Get XMLFile of this object
     * 
     * @return the name of the XML file to use
     */
    public String getXmlfile()
    {
        return xmlfile;
    }

    /**
     * Set the xml file to read. this automatically initialises the reader
     * 
     * @param xmlfile
     *            name of xml document
     */
    public void setXmlfile(final String xmlfile) throws FileNotFoundException
    {
        this.xmlfile = xmlfile;
        try
        {
            // The file is always read as UTF-8; run closes the stream once it has parsed it.
            reader = new BufferedReader( new InputStreamReader(new FileInputStream(xmlfile), "UTF-8") );
        }
        catch (UnsupportedEncodingException e)
        {
            // This should never happen
        }
    }

    /**
     * Run the XML Row Generator, this makes the given Row handler do work on
     * each row of the xml document read from the reader. Errors are logged
     * rather than thrown.
     * 
     * @param currentTable
     *            name of the table being loaded
     */
    public void run(String currentTable)
    {
        // A missing reader or row handler only prints a trace; parsing still proceeds and then
        // fails, and that failure is printed as well. The reader is closed after parsing.
        if (reader == null)
        {
            try
            {
                throw new Exception("Reader must be provided");//NOSONAR
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (rowhandler == null)
        {
            try
            {
                throw new Exception("Row handler must be specified");//NOSONAR
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }    

        // Create a SAX parser factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Do not resolve external entities or DTDs
        try
        {
            // These features stop external entities and DTDs being fetched while parsing; a parser
            // that rejects them is used with its defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (Exception e)
        {
            // Parser does not support these features
        }
        
        // Parse the xml file using our XML Serializer
        SAXParser sp = null;
        try
        {
            sp = spf.newSAXParser();
            XMLReader r = null;
            
            
            r = sp.getXMLReader();

            // A fresh handler is built per run, bound to the current table manipulator and table
            // name.
            RowDataHandler handler = new RowDataHandler(m_tableManipulator ,currentTable);
            r.setContentHandler(handler);            
            handler.setRowhandler(rowhandler);

            Reader br = reader;
            try
            {
                r.parse(new InputSource(br));
            }
            catch (Exception e)
            {
             
                // The failure is logged with the table name and rethrown only to the outer catch,
                // so callers never see an exception from run.
                Log.warn(currentTable.toUpperCase() +" could not load properly. "+e.getMessage());
                
                throw e;
            }
            finally
            {
                if (br != null)
                    br.close();
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Matching ignores case; bin.hex needs a sub type, and a null sub_type throws when field_type
     * is bin.hex. Unknown types map to STRING.
     */
    public static GenericDataTypes GenericDataTypeFromFieldType(String field_type, String sub_type)
    {
        // Map the XML field type (and sub type for bin.hex) to a generic data type
        String XMLtoUse = field_type;
        if ((XMLtoUse.compareToIgnoreCase("r8")) == 0)
            return GenericDataTypes.NUMBER;
        if ((XMLtoUse.compareToIgnoreCase("SQLdateTime")) == 0)
            return GenericDataTypes.DATE;
        if ((XMLtoUse.compareToIgnoreCase("i4") == 0))
            return GenericDataTypes.INTEGER;
        if ((XMLtoUse.compareToIgnoreCase("bin.hex") == 0) && (sub_type.compareToIgnoreCase("Text") == 0))
            return GenericDataTypes.CLOB;
        if ((XMLtoUse.compareToIgnoreCase("bin.hex") == 0) && (sub_type.compareToIgnoreCase("XML") == 0))
            return GenericDataTypes.XMLTYPE;
        if ((XMLtoUse.compareToIgnoreCase("bin.hex") == 0) && (sub_type.compareToIgnoreCase("Binary") == 0))
            return GenericDataTypes.BLOB;
        if ((XMLtoUse.compareToIgnoreCase("bin.hex") == 0) && (sub_type.compareToIgnoreCase("HBinary") == 0))
            return GenericDataTypes.BLOB;

        // We couldn't clearly determine which type this was
        return GenericDataTypes.STRING;
    }

    public Reader getReader()
    {
        return reader;
    }

    public void setReader(Reader reader)
    {
        this.reader = reader;
    }

    /**
     * IMAGE, MEMO and XMLTYPE count as LOBs alongside BLOB and CLOB; callers use this to pick LOB
     * handling.
     */
    public static boolean isLobType(GenericDataTypes type)
    {
        if (type == GenericDataTypes.BLOB)
            return true;
        if (type == GenericDataTypes.CLOB)
            return true;
        if (type == GenericDataTypes.MEMO)
            return true;
        if (type == GenericDataTypes.IMAGE)
            return true;
        if (type == GenericDataTypes.XMLTYPE)
            return true;
        return false;
    }
    
    /**
     * Setter for our table manipulator
     * 
     * @param tableManipulator to use
     */
    public void setTableManipulator(TableManipulatorInterface tableManipulator)
    {
        m_tableManipulator = tableManipulator;
    }
    
    /**
     * Getter for our table manipulator, which may have been customized
     * 
     * @return table manipulator being used
     */
    public TableManipulatorInterface getTableManipulator()
    {
        return m_tableManipulator;
    }
}
