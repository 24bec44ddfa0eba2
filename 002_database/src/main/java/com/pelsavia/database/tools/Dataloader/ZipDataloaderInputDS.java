/*
 * Input data source that reads tables from a zip archive in which each table is an entry named
 * after the table plus ".xml". The constructors open the archive at once. init(tableName, ...)
 * then finds that table's entry, passes its reader through the table manipulator's encodeXmlTable,
 * and gives the result to the shared XMLRowGenerator together with a DataLoaderXmlHandler wired to
 * the inserter and the loader. getTableList reports the archive's tables minus those the
 * manipulator excludes.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.TableManipulatorAdapter;
import com.pelsavia.database.common.TableManipulatorInterface;
import com.pelsavia.database.common.connection.DSType;
import com.pelsavia.database.common.container.SQLRowInserter;
import com.pelsavia.database.common.container.XMLRowGenerator;
import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.Dataloader.input.ZipInputEntry;
import com.pelsavia.database.tools.Dataloader.input.ZipInputter;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ZipDataloaderInputDS implements DataloaderInputDS
{
	private ZipInputter m_zipIn;
	private String m_currentTable;
	private XMLRowGenerator m_xmlRowGen = new XMLRowGenerator();
	private final DSType m_dsType;
	/**
	 * Replacing the manipulator with the setter before init or getTableList changes both the XML
	 * encoding and the excluded tables.
	 */
	private TableManipulatorInterface m_tableManipulator = new TableManipulatorAdapter();
	/**
	 * The file-name and URL constructors delegate to the ZipInputter constructor, so all three
	 * open the archive.
	 */
	public ZipDataloaderInputDS(String fileName, DSType type) throws DatabaseToolException
	{
		this(new ZipInputter(fileName), type);
	}

	public ZipDataloaderInputDS(URL url, DSType type) throws DatabaseToolException 
	{
		this(new ZipInputter(url), type);
	}
	
	public ZipDataloaderInputDS(ZipInputter zipInput, DSType type) throws DatabaseToolException 
	{
		m_dsType = type;
		m_zipIn = zipInput;
		m_zipIn.open();
	}
	
	 /**
     * Get the Table Manipulator 
     * 
     * @return TableManipulatorInterface
     */
    public TableManipulatorInterface getTableManipulator()
    {
    	return m_tableManipulator;
    }
    
    public void setTableManipulator(TableManipulatorInterface tableManipulator)
    {
    	m_tableManipulator = tableManipulator;
    }
	
	public DSType getDSType()
	{
		return m_dsType;
	}

	public void init(SQLRowInserter inserter, Dataloader loader) throws DatabaseToolException 
	{
		// nothing to do here; setup happens per table in init(tableName, ...)
	}

	/**
	 * A tableName of "TASK" reads the entry TASK.xml. Any exception from encoding is rethrown as a
	 * DatabaseToolException with the original as its cause.
	 */
	public void init(String tableName, SQLRowInserter inserter, Dataloader loader) throws DatabaseToolException 
	{
		
		String entryName = tableName + ".xml";
		ZipInputEntry zipentry = m_zipIn.getEntry(entryName);
				
		Reader br = null;		
		TableManipulatorInterface tm = getTableManipulator();
		try
		{
			br = tm.encodeXmlTable(zipentry.getReader(), tableName);
		}
		catch (Exception e)
		{
			throw new DatabaseToolException(e.getMessage(), e);
		}
		
		// One generator is reused, and each call replaces its reader, its row handler and the
		// current table, so tables are handled one at a time.
		m_xmlRowGen.setReader(br);
		DataLoaderXmlHandler rowhandler = new DataLoaderXmlHandler();
		setCurrentTable(tableName);
		rowhandler.inserter = inserter;
		rowhandler.dataloader = loader;
		m_xmlRowGen.setRowhandler(rowhandler);
	}

	public List<String> getTableList() 
	{
		List<String> tableList = m_zipIn.getTableList();
		ArrayList<String> excludedTables = new ArrayList<String>();
		excludedTables = m_tableManipulator.getExcludedTables();
		
		for (int i = 0; i < excludedTables.size() ; i++)
		{
			// Removes excluded names from the list that ZipInputter returned; names not in the
			// list are skipped, and remove drops only the first match.
			if(tableList.contains(excludedTables.get(i))) tableList.remove(excludedTables.get(i));
		}
		
		return tableList;
		
	}

	protected final String getCurrentTable() {
		return m_currentTable;
	}

	protected final void setCurrentTable(String tableName) {
		m_currentTable = tableName;
	}
	
	protected final XMLRowGenerator getXmlRowGen() {
		return m_xmlRowGen;
	}

}
