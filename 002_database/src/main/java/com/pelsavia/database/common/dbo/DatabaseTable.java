package com.pelsavia.database.common.dbo;

/**
 * Class containing a generic DB table information
 */
public class DatabaseTable
{
	private String name;
	/**
	 * Tables are only read as base tables (type "TABLE" in the JDBC table list), so the type is
	 * fixed.
	 */
	private String tableType = "TABLE";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTableType()
	{
		// Always "TABLE": the field has no setter and is never reassigned.
		return tableType;
	}
}
