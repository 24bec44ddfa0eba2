package com.pelsavia.database.common.dbo;

/**
 * Class containing a generic DB procedure information; the type is PROCEDURE, FUNCTION or PACKAGE.
 */
public class DatabaseProcedure
{
	private String name;
	private String type;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		// The type is stored as given, with no check against the three kinds.
		this.type = type;
	}
}
