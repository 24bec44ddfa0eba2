package com.pelsavia.database.common.dbo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing a generic DB constraint information: a primary key, foreign key or check
 * constraint. A foreign key pairs each field with the target field added at the same position.
 */
public class DatabaseConstraint
{
	private String name;
	private String type;
	private String tableName;
	private String targetTableName;
	private String searchCondition;
	/**
	 * fields and targetFields pair by position. Adding A,B then X,Y means A refers to X and B to
	 * Y, so both must be added in the same order.
	 */
	private List<String> fields = new ArrayList<>();
	private List<String> targetFields = new ArrayList<>();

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
		this.type = type;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTargetTableName()
	{
		return targetTableName;
	}

	public void setTargetTableName(String targetTableName)
	{
		this.targetTableName = targetTableName;
	}

	public String getSearchCondition()
	{
		return searchCondition;
	}

	public void setSearchCondition(String searchCondition)
	{
		this.searchCondition = searchCondition;
	}

	public void addField(String field)
	{
		fields.add(field);
	}

	public void addTargetField(String field)
	{
		targetFields.add(field);
	}

	/**
	 * Gives the fields joined by ",".
	 */
	public String getFieldList()
	{
		// Empty string when no field has been added.
		return String.join(",", fields);
	}

	/**
	 * Gives the target fields joined by ","; empty for other than foreign keys.
	 */
	public String getTargetFieldList()
	{
		return String.join(",", targetFields);
	}
}
