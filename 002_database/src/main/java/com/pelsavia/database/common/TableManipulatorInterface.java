/*
 * Declares the per-table hooks used when importing XML table data: exclusion checks, encoding and
 * decoding of configured fields, and removal of rows missing not-null values; TableManipulator
 * backs them with config and schema files, while TableManipulatorAdapter returns inputs unchanged
 * or empty.
 */
package com.pelsavia.database.common;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public interface TableManipulatorInterface 
{
	boolean isExcluded(String tableName);

	Reader encodeXmlTable(Reader reader, String tableName) throws Exception;

	void addExcludedTable(String tableName);

	ArrayList<String> getExcludedTables();

	void addTable(String tableName, Table t);
	
	boolean toDecodeField(String tableName, String fieldName);
	
	Hashtable<String, Table> getHashToEncode();
	
	/**
	 * In TableManipulator this must run before removeRowsWithNullsInNotNull, which looks up the
	 * schema tables this call fills.
	 */
	void getPMSchemaTables(String pmVersion);
	
	void printPMSchema();
	
	Reader removeRowsWithNullsInNotNull(Reader reader, String tableName) throws IOException,
																			SAXException,
																			ParserConfigurationException,
																			XPathExpressionException,
																			TransformerConfigurationException;
	
	
}
