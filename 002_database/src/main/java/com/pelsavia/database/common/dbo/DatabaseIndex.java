package com.pelsavia.database.common.dbo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing a generic DB index information; fields are kept in the order they are added.
 */
public class DatabaseIndex
{
	private String name;
	private String tableName;
	/**
	 * Defaults to false, so an index never marked reads as NONUNIQUE.
	 */
	private boolean unique;
	private List<String> fields = new ArrayList<>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public void setUnique(boolean unique)
	{
		this.unique = unique;
	}

	/**
	 * Gives the uniqueness as text: "UNIQUE" or "NONUNIQUE".
	 */
	public String getUniqueText()
	{
		return unique ? "UNIQUE" : "NONUNIQUE";
	}

	public void addField(String field)
	{
		// Duplicates are kept as added.
		fields.add(field);
	}

	/**
	 * Gives the fields joined by ",", for example "proj_id,task_id".
	 */
	public String getFieldList()
	{
		return String.join(",", fields);
	}
}
