/*
 * Builds XML worklist documents for the Insertion Tool from GCDF and CSDF records, then turns them
 * into text. getGCDefWorklistDocument and getCSDefWorklistDocument each create a new document with
 * a worklist root and append one item element per record, in the collection's iteration order.
 * Each item has fixed objtype, chgtype and sortorder children and a schema element whose
 * attributes describe the field to create. A built document goes either to
 * createScriptFileFromWorklist, which runs a caller-supplied XSLT Transformer over it, or to
 * writeDocument, which streams it as XML through StAX. The retriever field is only stored and
 * returned; no shown method reads it.
 */
package com.pelsavia.database.tools;

import com.pelsavia.database.common.ServerType;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Generate Custom Field worklists for the Insertion Tool. 
 */
public class InsertExpCustomFieldInfo 
{
    /**
     * Names of the stylesheet parameters that createScriptFileFromWorklist sets; the Transformer's
     * stylesheet reads its inputs under these names.
     */
    private static final String TRANSFORM_PARAM_USE_INLINE_SCHEMA = "use_inline_schema";
    private static final String TRANSFORM_PARAM_USE_DISPLAY_COLUMN_NAME = "use_display_column_name";
    private static final String TRANSFORM_PARAM_USE_DISPLAY_NAME = "use_display_name";

    private static final String TRANSFORM_PARAM_INCLUDE_STORAGE = "include_storage";

    private static final String TRANSFORM_PARAM_SPREFIX = "sprefix";
    /**
     * Element name of the per-item schema element, shared by GCDF and CSDF items.
     */
    private static final String SCHEMA_TAG_NAME = "schema";
    /**
     * The value of the table attribute in the worklist schema for CSDF.
     */
    private static final String CSDF_ADDITION_TABLE = "";

    /**
     * DATATYPE written for every CSDF field, because CSDF records carry no type of their own.
     */
    private static final String CSDF_ADDITION_TYPE = "string";

    /**
     * Built once when the class loads and only read afterwards, by convertDatetype.
     */
    private static final Map<String, String> EXP_GCDF_COLUMN_TYPE_MAP  = createExpGcdfColumnTypeMap();

    private RetrieveExpCustomFieldInfo<?> m_retriever;

    public RetrieveExpCustomFieldInfo<?> getRetriever()
    {
        return m_retriever;
    }

    /**
     * Keys are exact, case-sensitive type names, so "char" in lower case is not matched and passes
     * through convertDatetype unchanged.
     */
    private static Map<String, String> createExpGcdfColumnTypeMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("CHAR", "character");
        map.put("LONG VARCHAR", "clob");
        map.put("BOOLEAN", "smallint");
        map.put("CURRENCY", "number");
        map.put("DATE", "date");
        map.put("UPPER", "string");
        map.put("QUANTITY", "number");
        return map;
    }

    public void setRetriever( RetrieveExpCustomFieldInfo<?> retriever)
    {
        m_retriever = retriever;
    }

    /**
     * Returns null, not an empty worklist, when records is empty, so callers must check before
     * passing the result on: writeDocument calls getXmlVersion on it. A null collection throws
     * NullPointerException at isEmpty.
     */
    public static Document getGCDefWorklistDocument(Collection<GCDFRecord> records) 
    throws Exception
    {
        if (records.isEmpty()) {
            return null;
        }

        Document doc = InsertExpCustomFieldInfo.createWorklistDocument();
        Element rootElem = doc.createElement("worklist");
        doc.appendChild(rootElem);
        
        Set<String> typeSet = new HashSet<String>();
        
        for( GCDFRecord record : records)
        {
            InsertExpCustomFieldInfo.addGCDFWorklistRecord(rootElem, record);
            
            typeSet.add( record.getCdiType());
        }
        
        
        return doc;
    }

    /**
     * Same shape as the GCDF worklist: null on an empty collection, otherwise one item per record
     * in iteration order.
     */
    public static Document getCSDefWorklistDocument(Collection<CSDFRecord> records) throws Exception {
        if (records.isEmpty()) {
            return null;
        }

        Document doc = InsertExpCustomFieldInfo.createWorklistDocument();
        Element rootElem = doc.createElement("worklist");
        doc.appendChild(rootElem);

        for( CSDFRecord record : records) {
            InsertExpCustomFieldInfo.addCSDFWorklistRecord(rootElem, record);
        }

        return doc;
    }

    /**
     * Namespace awareness is off because the worklist uses plain unprefixed names. The XML version
     * set here is what writeDocument later reads back for the declaration.
     */
    private static Document createWorklistDocument() throws ParserConfigurationException 
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        doc.setXmlVersion("1.0");
        return doc;
    }

    /**
     * Sets parameters on the passed Transformer itself, so they stay set if the caller reuses it.
     * For a server whose short name is "abc", sprefix becomes "ABC". Three flags are passed as
     * empty strings and use_inline_schema as "true".
     */
    public static String createScriptFileFromWorklist( Document doc, ServerType dbType, Transformer trans)
    throws TransformerException
    {
        trans.setParameter( TRANSFORM_PARAM_SPREFIX, dbType.getShortName().toUpperCase());
        trans.setParameter( TRANSFORM_PARAM_INCLUDE_STORAGE, "");
        trans.setParameter( TRANSFORM_PARAM_USE_DISPLAY_NAME, "");
        trans.setParameter( TRANSFORM_PARAM_USE_DISPLAY_COLUMN_NAME, "");
        trans.setParameter( TRANSFORM_PARAM_USE_INLINE_SCHEMA, "true");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StreamResult result = new StreamResult( bytes);
        trans.transform(  new DOMSource( doc), result);

        // Decodes the transformer's output bytes with the platform default charset.
        return new String( bytes.toByteArray());
    }

    /**
     * Children are added in a fixed order: objtype, tabname, objname, chgtype, target, sortorder,
     * schema. target gets no child node, while sortorder gets an empty text node; writeDocument
     * therefore writes target as an empty element and sortorder as a start and end tag pair.
     */
    private static void addGCDFWorklistRecord( Element rootElem, GCDFRecord record)
    {
        Element itemElem;
        Element objTypeElem;
        Element tabNameElem;
        Element objNameElem;
        Element chgTypeElem;
        Element targetElem;
        Element sortOrderElem;
        Element schemaInfoElem;

        itemElem = rootElem.getOwnerDocument().createElement("item");

        objTypeElem = rootElem.getOwnerDocument().createElement("objtype");
        Text objTypeText = rootElem.getOwnerDocument().createTextNode("FIELD");
        objTypeElem.appendChild( objTypeText);
        itemElem.appendChild( objTypeElem);

        tabNameElem = rootElem.getOwnerDocument().createElement("tabname");
        Text tabNameText = rootElem.getOwnerDocument().createTextNode(record.getCdiTable());
        tabNameElem.appendChild( tabNameText);
        itemElem.appendChild( tabNameElem);

        objNameElem = rootElem.getOwnerDocument().createElement("objname");
        Text objNameText = rootElem.getOwnerDocument().createTextNode( record.getCdiName());
        objNameElem.appendChild( objNameText);
        itemElem.appendChild( objNameElem);

        chgTypeElem = rootElem.getOwnerDocument().createElement("chgtype");
        Text chgTypeText = rootElem.getOwnerDocument().createTextNode("CREATE");
        chgTypeElem.appendChild( chgTypeText);
        itemElem.appendChild( chgTypeElem);

        targetElem = rootElem.getOwnerDocument().createElement("target");
        itemElem.appendChild( targetElem);

        sortOrderElem = rootElem.getOwnerDocument().createElement("sortorder");
        Text sortOrderText = rootElem.getOwnerDocument().createTextNode("");
        sortOrderElem.appendChild( sortOrderText);
        itemElem.appendChild( sortOrderElem);

        schemaInfoElem = rootElem.getOwnerDocument().createElement( SCHEMA_TAG_NAME);
        itemElem.appendChild( schemaInfoElem);
        // The schema element is filled after it is attached; both are the same node, so the order
        // of these two steps does not change the result.
        addSchemaGCDFInfoToWorklistElem(schemaInfoElem, record);

        rootElem.appendChild(itemElem);
    }

    /**
     * CHARLENGTH is the decimal form of the length, so a length of 40 becomes "40". NOTNULL and
     * IDCOLUMN are always empty here, and unlike the CSDF schema no DEFAULT attribute is written.
     */
    private static void addSchemaGCDFInfoToWorklistElem( Element schemaInfoElem, GCDFRecord record)
    {
        schemaInfoElem.setAttribute( "TABLE", record.getCdiTable());
        schemaInfoElem.setAttribute( "NAME", record.getCdiName());
        schemaInfoElem.setAttribute( "DATATYPE", convertDatetype( record.getCdiType()));
        schemaInfoElem.setAttribute( "CHARLENGTH", Integer.toString( record.getCdiLength()));
        schemaInfoElem.setAttribute( "NOTNULL", "");
        schemaInfoElem.setAttribute( "IDCOLUMN", "");
        schemaInfoElem.setAttribute( "DESC", record.getDescription());
    }

    /**
     * Maps a source type to its worklist datatype; "LONG VARCHAR" becomes "clob". An unmapped type
     * such as "INTEGER" is returned unchanged. A null type also comes back as null, since
     * HashMap.get(null) finds no entry.
     */
    private static String convertDatetype(String cdiType) {
        String convertedType = EXP_GCDF_COLUMN_TYPE_MAP.get(cdiType);
        
        if( convertedType != null) {
            return convertedType;
        }
        return cdiType;
    }

    /**
     * Mirrors the GCDF item, but tabname gets empty text and objname takes the record's definition
     * name.
     */
    private static void addCSDFWorklistRecord(Element rootElem, CSDFRecord record) {
        Element itemElem;
        Element objTypeElem;
        Element tabNameElem;
        Element objNameElem;
        Element chgTypeElem;
        Element targetElem;
        Element sortOrderElem;
        Element schemaInfoElem;

        itemElem = rootElem.getOwnerDocument().createElement("item");

        objTypeElem = rootElem.getOwnerDocument().createElement("objtype");
        Text objTypeText = rootElem.getOwnerDocument().createTextNode("FIELD");
        objTypeElem.appendChild( objTypeText);
        itemElem.appendChild( objTypeElem);

        tabNameElem = rootElem.getOwnerDocument().createElement("tabname");
        Text tabNameText = rootElem.getOwnerDocument().createTextNode("");
        tabNameElem.appendChild( tabNameText);
        itemElem.appendChild( tabNameElem);

        objNameElem = rootElem.getOwnerDocument().createElement("objname");
        Text objNameText = rootElem.getOwnerDocument().createTextNode(record.getDefinitionName());
        objNameElem.appendChild( objNameText);
        itemElem.appendChild( objNameElem);

        chgTypeElem = rootElem.getOwnerDocument().createElement("chgtype");
        Text chgTypeText = rootElem.getOwnerDocument().createTextNode("CREATE");
        chgTypeElem.appendChild( chgTypeText);
        itemElem.appendChild( chgTypeElem);

        targetElem = rootElem.getOwnerDocument().createElement("target");
        itemElem.appendChild( targetElem);

        sortOrderElem = rootElem.getOwnerDocument().createElement("sortorder");
        Text sortOrderText = rootElem.getOwnerDocument().createTextNode("");
        sortOrderElem.appendChild( sortOrderText);
        itemElem.appendChild( sortOrderElem);

        schemaInfoElem = rootElem.getOwnerDocument().createElement( SCHEMA_TAG_NAME);
        // Here the attributes are set before the schema element is attached, which gives the same
        // tree as the GCDF path.
        addSchemaCSDFInfoToWorklistElem(schemaInfoElem, record);
        itemElem.appendChild( schemaInfoElem);

        rootElem.appendChild(itemElem);
    }

    /**
     * TABLE and DATATYPE come from constants rather than the record, and CHARLENGTH is the
     * record's width. Unlike the GCDF schema, this one also writes an empty DEFAULT attribute.
     */
    private static void addSchemaCSDFInfoToWorklistElem( Element schemaInfoElem, CSDFRecord record) {
        schemaInfoElem.setAttribute( "TABLE", CSDF_ADDITION_TABLE);
        schemaInfoElem.setAttribute( "NAME", record.getDefinitionName());
        schemaInfoElem.setAttribute( "DATATYPE", CSDF_ADDITION_TYPE);
        schemaInfoElem.setAttribute( "CHARLENGTH", Integer.toString( record.getWidth()));
        schemaInfoElem.setAttribute( "NOTNULL", "");
        schemaInfoElem.setAttribute( "DEFAULT", "");
        schemaInfoElem.setAttribute( "IDCOLUMN", "");
        schemaInfoElem.setAttribute( "DESC", record.getDescription());
    }

    /**
     * Writes one element and its subtree recursively. An element with no child nodes becomes a
     * self-closing element, and any other element gets matching start and end tags. Attributes are
     * written before any child, because a StAX writer accepts attributes only right after the
     * start or empty element.
     */
    private static void writeElement(XMLStreamWriter writer, Element documentElement) 
    throws Exception
    {
        NodeList subNodes = documentElement.getChildNodes();
        if( subNodes.getLength() == 0)
        {
            writer.writeEmptyElement( documentElement.getTagName());
        }
        else
        {
            writer.writeStartElement( documentElement.getTagName());
        }

        // Start by writing out any attributes that are part of this element
        NamedNodeMap attrs = documentElement.getAttributes();
        for( int i=0; i < attrs.getLength(); ++i) {
            Attr attr = (Attr) attrs.item(i);
            writer.writeAttribute(attr.getName(), attr.getValue());
        }


        // Text content is written with writeCharacters, which escapes markup characters. Node
        // types other than element, text or attribute, such as comments, are reported on standard
        // error and left out.
        for( int i=0; i < subNodes.getLength(); ++i) {
            Node node = subNodes.item(i);
            if( node instanceof Attr) {
                Attr attr = (Attr) node;
                writer.writeAttribute(attr.getName(), attr.getValue());
            } else if( node instanceof Element) {
                Element elem = (Element) node;
                writeElement( writer, elem);          
            } else if( node instanceof Text) {
                Text text = (Text) node;
                writer.writeCharacters(text.getTextContent());
            } else {
                System.err.println( "Unknown Node Type: " + node.getClass().getName());
            }
        }

        // Closes the element only when a start tag was opened above; an empty element needs no end
        // tag.
        if( subNodes.getLength() > 0) { 
            writer.writeEndElement();
        }
    }

    /**
     * Does nothing when out is null. Writes an XML declaration with the document's version ("1.0"
     * for documents from createWorklistDocument), then the root subtree. The stream is left open
     * for the caller.
     */
    public static void writeDocument(Document doc, OutputStream out)
    throws Exception
    {
        if( out == null) {
            return;
        }

        XMLOutputFactory factory = XMLOutputFactory.newInstance();
        XMLStreamWriter writer = factory.createXMLStreamWriter( out);

        // Start document. Write out our document element. Do all subelements. Close document.
        writer.writeStartDocument( doc.getXmlVersion());
        writeElement( writer, doc.getDocumentElement());
        writer.writeEndDocument();
        // Flush, and write a new line.
        writer.flush();
        // Written straight to out after the flush, so the newline follows everything the writer
        // had buffered.
        out.write( "\n".getBytes());
    }

}
