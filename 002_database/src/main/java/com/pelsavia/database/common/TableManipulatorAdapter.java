package com.pelsavia.database.common;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * This no-op implementation changes nothing: no table is excluded, readers pass through unchanged
 * and no field is decoded.
 */
public class TableManipulatorAdapter implements TableManipulatorInterface
{	
	/**
	 * This method tells if we should skip on importing the current table
	 */
	@Override
	public boolean isExcluded(String tableName)
	{
		return false;
	}

	@Override
	public Reader encodeXmlTable(Reader reader, String tableName) throws Exception
	{
		return reader;
	}

	/**
	 * Updates the list of tables that we don't want to include in the dumping/decoding process
	 */
	@Override
	public void addExcludedTable(String tableName)
	{
		
	}

	/**
	 * Get list of tables that we don't want to include in the dumping/decoding process
	 * 
	 * @return list
	 */
	@Override
	public ArrayList<String> getExcludedTables()
	{
		return new ArrayList<String>();
	}

	@Override
	public void addTable(String tableName, Table t)
	{
		
	}
	
	@Override
	public boolean toDecodeField(String tableName, String fieldName)
	{
		return false;
	}
	
	@Override
	public Hashtable<String, Table> getHashToEncode()
	{
		// Callers get null here rather than an empty map, so they must check for it before use.
		return null;
	}
	
	@Override
	public void getPMSchemaTables(String pmVersion)
	{
		
	}
	
	@Override
	public void printPMSchema()
	{
		
	}

	@Override
	public Reader removeRowsWithNullsInNotNull(Reader reader, String tableName)
			throws IOException, SAXException,
			ParserConfigurationException, XPathExpressionException,
			TransformerConfigurationException {
		
		return reader;
	}

}
