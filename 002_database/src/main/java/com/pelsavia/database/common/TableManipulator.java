package com.pelsavia.database.common;

import com.pelsavia.database.common.logging.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Encoding rules live in static maps shared by every instance, while the excluded list belongs to
 * each instance.
 */
public class TableManipulator implements TableManipulatorInterface
{
	/**
	 * Special fields that need to be Encoded/Decoded, keyed by table name.
	 */
	private static Hashtable<String, Table> s_tables = new Hashtable<String, Table>();
	private static Hashtable<String, Table> s_pmSchemaTables = new Hashtable<String, Table>();

	private static final String s_tmConfigFile = "DAFImporterTMConfig.xml";
	private ArrayList<String> m_excluded_tables = new ArrayList<String>();

	public TableManipulator()
	{
		Document doc = null;

		try {
			// The configuration file is resolved relative to the working directory; on a parse or
			// read failure the error is printed and the instance starts with no exclusions or
			// special fields.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(s_tmConfigFile));

			// get excluded tables list
			NodeList nodes = doc.getElementsByTagName("excludedTable");
			
			// parse the XML information
			for (int i = 0; i < nodes.getLength(); i++) {

				// Names are upper-cased so that lookups in isExcluded match regardless of the case
				// used in the configuration.
				String tableName = nodes.item(i).getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
				
				// add the table to excluded tables
				addExcludedTable(tableName);
			}

			// get Special fields that need to be Encoded/Decoded
			nodes = doc.getElementsByTagName("specialField");
			
			// parse the XML information
			for (int i = 0; i < nodes.getLength(); i++) {

				String tableName = nodes.item(i).getAttributes().getNamedItem("tablename").getNodeValue().toUpperCase();
				String fieldName = nodes.item(i).getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
				
				boolean toEncode = false;
				// Only "Y" in any case turns the flag on; any other value leaves it off, and a
				// missing attribute throws.
				if (nodes.item(i).getAttributes().getNamedItem("toEncode").getNodeValue().equalsIgnoreCase("Y"))	toEncode =true;
				else toEncode = false;
				
				boolean toDecode = false;
				if (nodes.item(i).getAttributes().getNamedItem("toDecode").getNodeValue().equalsIgnoreCase("Y"))	toDecode =true;
				else toDecode = false;
				
				String type = nodes.item(i).getAttributes().getNamedItem("type").getNodeValue();				
				
				// create a new Field and put it in its table
				Field fld = new Field(fieldName, type, "", toEncode, toDecode);
				// A table named by several specialField entries keeps all of their fields.
				Table t = getHashToEncode().containsKey(tableName) ? getHashToEncode().get(tableName) : new Table(tableName);
				t.addField(fld);
				
				// add the table to the tables list
				addTable(tableName, t);
			}			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Print out the data in the pm schema hash table
	 */
	public void printPMSchema()
	{
		Enumeration<String> enumTables = s_pmSchemaTables.keys();

		// for each table, print fields
		while (enumTables.hasMoreElements())
		{
			String tableName = enumTables.nextElement();
			Log.info("TABLE: " + tableName);
			Table t = s_pmSchemaTables.get(tableName);
			Enumeration<String> enumFieldNames = t.getFields().keys();
			while (enumFieldNames.hasMoreElements())
			{
				String fldName = enumFieldNames.nextElement();
				Field fld = t.getFields().get(fldName);
				Log.info("\t" + fldName + " is " + fld.getNotNUL());
			}
		}
	}
	
	/**
	 * Populate the pm schema hash table with tables that have notnull fields.
	 * 
	 * @param pmVersion - p6 db version
	 */
	public void getPMSchemaTables(String pmVersion) {
		
		try {
			// get tables from xml
			String[] tablesList = getTablesList("/PrimaveraDatabaseSchema/TABLE", pmVersion);
			for (String tableName:tablesList) {
				try {
					Table t = new Table(tableName);
					
					// The table name is placed inside the quoted XPath literal as it stands, so a
					// name containing a single quote would break the expression.
					String path = "/PrimaveraDatabaseSchema/TABLE[@NAME='" + tableName + "']/FIELD";
					String[] fieldsList = getNotNullFields(path, pmVersion);
					
					// get columns from xml
					for (String fieldName:fieldsList) {
						Field fld = null;
						fld = new Field(fieldName, true);
						t.addField(fld);
					}

					// add table to PMSCHEMA Hashtable
					s_pmSchemaTables.put(tableName, t);
					
				} catch (XPathExpressionException e) {
					e.printStackTrace();
				}				
			}
			
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Parse pmSchema to get all the tables defined in the schemas
	 * 
	 * @param path - XPath for tags
	 * @param pmVersion - P6 version
	 * 
	 * @return List of tables
	 */
	public static String[] getTablesList(String path, String pmVersion) throws XPathExpressionException {

		// Versions starting with "PPM" read ppmSchema.xml; all others read pmSchema.xml under
		// install/<version>.
		String pmSchema = "install/" + pmVersion + (pmVersion.startsWith("PPM") ? "/ppmSchema.xml" : "/pmSchema.xml");
		String namedItem = "NAME";

		// get SystemResource as stream
		InputStream inStream = ClassLoader.getSystemResourceAsStream (pmSchema);
		InputSource in = new InputSource (new InputStreamReader (inStream));

		// XPath Query for tags
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();

		XPathExpression  expr = xpath.compile(path);
		Object result = expr.evaluate(in, XPathConstants.NODESET);

		NodeList nl = (NodeList) result;

		List<String> tables = new ArrayList<String>();
		for (int i = 0; i < nl.getLength(); i++)
		{
			String tableName = nl.item(i).getAttributes().getNamedItem(namedItem).getNodeValue();
			tables.add(tableName);
		}
		
		return tables.toArray(new String[]{});
	}

	
	/**
	 * Parse pmSchema to get all the fields that have NOTNULL = 'Y' for all defined tables
	 * 
	 * @param path - XPath for tags
	 * @param pmVersion - P6 version
	 * 
	 * @return List of fields
	 */
	public static String[] getNotNullFields(String path, String pmVersion) throws XPathExpressionException {

		String pmSchema = "install/" + pmVersion + (pmVersion.startsWith("PPM") ? "/ppmSchema.xml" : "/pmSchema.xml");
		String namedItem = "NOTNULL"; // true if column is set as not null
		String columnName = "NAME";

		// get SystemResource as stream
		InputStream inStream = ClassLoader.getSystemResourceAsStream (pmSchema);
		InputSource in = new InputSource (new InputStreamReader (inStream));

		// XPath Query for tags
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();

		XPathExpression  expr = xpath.compile(path);
		Object result = expr.evaluate(in, XPathConstants.NODESET);

		NodeList nl = (NodeList) result;

		List<String> fields = new ArrayList<String>();

		for (int i = 0; i < nl.getLength(); i++)
		{
			String notNull = nl.item(i).getAttributes().getNamedItem(namedItem).getNodeValue();
			String cName = nl.item(i).getAttributes().getNamedItem(columnName).getNodeValue();

			// add the columns that are not null			
			if ("Y".equalsIgnoreCase(notNull))
			{
				fields.add(cName);
			}
		}
		
		return fields.toArray(new String[]{});
	}
	
	/**
	 * Remove entire rows in p6 xml data file for any table that has Not Nullable field missing OR field value set to NULL (empty) 
	 * 
	 * @param reader - p6 xml data file
	 * @param tableName - table that has the un-nullable field
	 * 
	 * @return reader - p6 xml data file with complete rows that do not have empty Not Nullable fields
	 */
	public Reader removeRowsWithNullsInNotNull(Reader reader, String tableName) throws IOException,
																				SAXException,
																				ParserConfigurationException,
																				XPathExpressionException,
																				TransformerConfigurationException {

		// read xml data file to string
		String fileContent = readFileToString(reader);

		// write temp xml String to file
		String fileName = "temp_xmlFileForNotNullRowsRemove.xml";
		String transformNotNullFieldsFile = "temp_transformNotNullFieldsFile.xml";

		writeStringToFile(fileName, fileContent);
		
		Document doc = null;
		try {
			// do not resolve external entities of the data file
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// The data file is parsed with external entities disabled, while the configuration
			// file in the constructor is parsed with default settings.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = dbFactory.newDocumentBuilder().parse(new InputSource(fileName));
		} catch (SAXException e) {} 
		 catch (IOException e) {}


		// A parse failure is reported as a null Reader rather than an exception, so callers must
		// check for null.
		if (doc == null) return null;

		NodeList nodes = null;
		TransformerFactory tFactory 	= TransformerFactory.newInstance();
        Transformer tFormer 			= tFactory.newTransformer();

		nodes = doc.getElementsByTagName("ROW");

		/* Not Nullable fields processing - START */
		for (int rowIndex = 0; rowIndex < nodes.getLength(); rowIndex++)
		{
		
			// process not nullable fields for the table
			Enumeration<String> enumNotNullFields = s_pmSchemaTables.get(tableName).getFields().keys();
			while (enumNotNullFields.hasMoreElements())
			{
				// it's 1 row at a time
				String fieldName = enumNotNullFields.nextElement().toUpperCase();
				
				// if the field has null value, remove the corresponding complete row
				Log.info("Check whether field:" + fieldName + " in table:" + tableName	+ " has NULL values");
				
				NamedNodeMap nnm = nodes.item(rowIndex).getAttributes();
				String notNullFieldValue = null;
				
				// just in case if XML data file Row does not even have the Not Nullable that table requires
				Element currentNode = (Element)doc.getElementsByTagName("ROW").item(rowIndex);
				
				if (currentNode.hasAttribute(fieldName) == false) {
					// if not even found, we should just remove the row from xml data file
					Element rowToRemove = (Element)doc.getElementsByTagName("ROW").item(rowIndex);
					rowToRemove.getAttribute(fieldName);

					Node parentNodeForDeletion = rowToRemove.getParentNode();
					parentNodeForDeletion.removeChild(rowToRemove);

					Log.info("RemoveRow " + rowIndex + " because of " + fieldName);
					doc.normalize();

					// the row list is live, so stay on the same index
					rowIndex--;

					// One missing field is enough to drop the row, so the remaining fields of this
					// row are not checked.
					break;
				}
				
				notNullFieldValue = nnm.getNamedItem(fieldName).getNodeValue();
				
				// there is NULL value for the not nullable field in the row (it's empty string)
				if (notNullFieldValue == null || "".equalsIgnoreCase(notNullFieldValue) ) {

					Element rowToRemove = (Element)doc.getElementsByTagName("ROW").item(rowIndex);
					rowToRemove.getAttribute(fieldName);

					Node parentNodeForDeletion = rowToRemove.getParentNode();
					parentNodeForDeletion.removeChild(rowToRemove);

					Log.info("RemoveRow " + rowIndex + " because of " + fieldName);
					doc.normalize();

					// the row list is live, so stay on the same index
					rowIndex--;

					break;
				}
				
			}
		}
		
		/* Not Nullable fields processing - END */

		Source source = new DOMSource(doc);
		Result dest = new StreamResult(new File(transformNotNullFieldsFile));
		
		try {
			tFormer.transform(source, dest);
		}
		catch (TransformerException e) {
				Log.warn("Failed to replace row with not nullable attribute that is null." + e.toString());
		}

		// The result is read back from a fixed file name in the working directory, so concurrent
		// calls overwrite each other's output.
		return new BufferedReader(new FileReader(transformNotNullFieldsFile));
	}
	
	private void writeStringToFile(String fileName, String fileContent) throws IOException {
		
		File file = new File(fileName);
		Writer output = new BufferedWriter(new FileWriter(file));
		output.write(fileContent);
		output.close();
		
	}
	
	private String readFileToString(Reader reader) throws IOException {
		// read the xml data file to string
		StringBuffer fileData = new StringBuffer(1000);
		char[] buf = new char[1024];
		int numRead=0;
		while((numRead=reader.read(buf)) != -1){
		    String readData = String.valueOf(buf, 0, numRead);
		    fileData.append(readData);
		    // The buffer is replaced each pass, but only the first numRead chars are copied, so
		    // reusing it would give the same result.
		    buf = new char[1024];
		}
		return fileData.toString();
	}
	
	/**
	 * Indicate if the given field has to be decoded
	 * 
	 * @param tableName - table name
	 * @param fieldName - field name
	 * @return true if the field is configured to be decoded
	 */
	public boolean toDecodeField(String tableName, String fieldName)
	{
		// Unknown tables or fields mean no decoding, rather than throwing.
		if (!s_tables.containsKey(tableName) || !s_tables.get(tableName).getFields().containsKey(fieldName))
		{
			return false;
		}
		
		return s_tables.get(tableName).getFields().get(fieldName).getToDecode();
	}

	/**
	 * Add a table to hashtable, replacing any table with the same name
	 * 
	 * @param tableName - table name
	 * @param t - table
	 * 
	 * @return void
	 */
	public void addTable(String tableName, Table t)
	{
		s_tables.put(tableName, t);
	}
	
	/**
	 * Return local hashtable
	 * 
	 * @return hashtable of tables with special fields
	 */
	public Hashtable<String, Table> getHashToEncode()
	{
		return s_tables;
	}
	
	/**
	 * Sets hashtable with a new hashtable.
	 * 
	 * @param hashTables - hashtable
	 */
	public static void setHashToEncode(Hashtable<String, Table> hashTables)
	{
		// This replaces the map shared by all instances, including the entries loaded from the
		// configuration.
		s_tables = hashTables;
	}

	/**
	 * Get m_excluded_tables of this class
	 * 
	 * @return list of excluded tables
	 */
	public ArrayList<String> getExcludedTables()
	{
		return m_excluded_tables;
	}
	
	/**
	 * Sets m_excluded_tables of this class.
	 * 
	 * @param excludedTables - list of excluded tables
	 */
	public void setExcludedTables(ArrayList<String> excludedTables)
	{
		m_excluded_tables = excludedTables;
	}

	/**
	 * Add a table to the list of excluded tables
	 * 
	 * @param tableName - table name
	 * 
	 * @return void
	 */
	public void addExcludedTable(String tableName)
	{
		m_excluded_tables.add(tableName.toUpperCase());
	}

	/**
	 * Tells if the given table is excluded
	 * 
	 * @param tableName - table name 
	 * 
	 * @return boolean
	 */
	public boolean isExcluded(String tableName)
	{
		// Tables whose names start with DLT, TEMPKEYS or TPROJMAP are always excluded, whatever
		// the configured list holds.
		if (tableName.toUpperCase().startsWith("DLT") || tableName.toUpperCase().startsWith("TEMPKEYS") ||
			tableName.toUpperCase().startsWith("TPROJMAP")) {
			
			return true;
		}
		else if (m_excluded_tables.contains(tableName.toUpperCase())) {
			return true;
		}

		return false;
	}

	/**
	 * Base64-encode the values of the configured fields of the given table
	 * 
	 * @param reader - source file as stream
	 * @param tableName - table name
	 * 
	 * @return Reader
	 */
	public Reader encodeXmlTable(Reader reader, String tableName) throws Exception
	{
		String encoded = "";
		String notEncoded = "";
		String attrName = null;

		if (getHashToEncode().containsKey(tableName))
		{
			// read the xml file to string
			StringBuffer fileData = new StringBuffer(1000);
			char[] buf = new char[1024];
			int numRead=0;
			while((numRead=reader.read(buf)) != -1){
			    String readData = String.valueOf(buf, 0, numRead);
			    fileData.append(readData);
			    buf = new char[1024];
			}
			String fileStringData = fileData.toString();

			String[] fieldsToEncode = getHashToEncode().get(tableName).getFieldsToEncode();

			for (String fieldToEncode : fieldsToEncode)
			{
				attrName = fieldToEncode;

				// uppercase the attribute name
				attrName = attrName.toUpperCase();

				// find the position of the first uppercase occurrence of the attribute name
				int index = fileStringData.indexOf(attrName);
				
				// if the attribute with upper case not found, look for lower case
				if (index == -1)
				{
					index = fileStringData.indexOf(attrName.toLowerCase());
					
					// if neither lower nor upper case found, there is nothing to encode for this field
					if (index == -1)
					{
						continue;
					}
				}
								
				// The match only counts if the text "attrname" appears somewhere before it in the
				// file.
				int attrIndex = fileStringData.substring(0, index).lastIndexOf("attrname");
				
				// if the occurrence found not where attribute name is, skip this field
				if (attrIndex == -1)
				{
					continue;
				}

				// These two positions are overwritten by the search for NAME=" below before they
				// are used.
				int firstDQ = fileStringData.indexOf("\"", attrIndex);
				int secondDQ = fileStringData.indexOf("\"", firstDQ+1);

				// conditional statement to search for attribute followed by quotes ", after the
				// space that separates it from the previous attribute
				attrName = " " + attrName + "=\"";

				// Only occurrences written as NAME=" after a space are rewritten, so an attribute
				// whose name only ends with NAME is left alone; a space before the equals sign or
				// single quotes are not matched.
				firstDQ = fileStringData.indexOf(attrName);
				while (firstDQ != -1)
				{
					firstDQ = fileStringData.indexOf("\"", firstDQ);
					secondDQ = fileStringData.indexOf("\"", firstDQ+1);
			
					notEncoded = fileStringData.substring(firstDQ+1, secondDQ);
					byte[] notEncodedBytes = notEncoded.getBytes();
					encoded = Base64.encodeBytes(notEncodedBytes);	

					// replace old with the new encoded value
					fileStringData = fileStringData.substring(0, firstDQ+1) + encoded + fileStringData.substring(secondDQ);

					// The search resumes past the replaced value's opening quote, so the attribute
					// just encoded is not matched again; for example, with NAME=" at 40, firstDQ
					// is 45 and the search starts at 50.
					firstDQ = fileStringData.indexOf(attrName, firstDQ + 5);
				}

			}
		
	 		// write it down to a temp file
			String tempFile = "tempFile.xml";
			File file = new File(tempFile);
			Writer output = new BufferedWriter(new FileWriter(file));
			output.write(fileStringData);
			output.close();

			reader.close();
			return new BufferedReader(new FileReader(tempFile));
		}

		return reader;
	}
}
