package com.pelsavia.database.common.dbo;

/**
 * Class containing a generic DB synonym information; the type is SYNONYM, or LDV for a view of
 * the same name owned by a grantee.
 */
public class DatabaseSynonym
{
	private String owner;
	private String type;

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		// The owner of the synonym, or for LDV the grantee owning the view.
		this.owner = owner;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
