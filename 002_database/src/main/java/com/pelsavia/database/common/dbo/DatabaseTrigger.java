/*
 * Holds a trigger's name and its table as given by the caller, and returns them unchanged.
 */
package com.pelsavia.database.common.dbo;

/**
 * Class containing a generic DB trigger information
 */
public class DatabaseTrigger
{
	private String name;
	private String tableName;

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
}
