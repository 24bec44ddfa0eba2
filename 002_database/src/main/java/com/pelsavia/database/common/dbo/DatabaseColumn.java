/*
 * Holds one table column's description and normalizes what a database reports for it. setDataType
 * maps the database-specific type name to a generic category. getLength then uses that category to
 * report fixed lengths for integer and date columns. Default expressions are also rewritten as
 * they are stored. The numeric mapping reads precision and scale, so the order of setter calls
 * matters.
 */
package com.pelsavia.database.common.dbo;

/**
 * Class containing a generic DB column information
 */
public class DatabaseColumn
{
	private String name;
	private String tableName;
	private String columnName;
    private String dataType;
    private String genericDataType;

    private int length;
	private int precision;
	private int scale;
	private boolean notNull;
	private String defaultValue = new String("");
	
	 public String getColumnName()
	    {
	        return columnName;
	    }

	    public void setColumnName(String columnName)
	    {
	        this.columnName = columnName;
	    }
	
    public String getDefaultValue() 
    {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) 
	{
		// A null default is ignored, which keeps the previous value (initially the empty string).
		if(defaultValue == null)
		{
			return;		
		}		
		// Any default containing getdate, in any letter case, is stored as sysdate.
		if(defaultValue.toLowerCase().contains("getdate"))
		{
			this.defaultValue = "sysdate";
		}
		else if(defaultValue.startsWith("(", 0))
		{
			// Only the first and last characters are removed, so "(0)" gives "0" and "((0))" gives
			// "(0)".
			this.defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
		}
		else
		{
			this.defaultValue = defaultValue;
		}
	}

    public int getLength()
    {
    	// Integer and date types report a fixed length.
    	if("integer".equalsIgnoreCase(genericDataType))
    	{
    		// These fixed values replace whatever setLength stored for these categories.
    		return 10;	
    	}
    	else if("date".equalsIgnoreCase(genericDataType))
        {
	    	return 7;	
	    }    	
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isNotNull()
    {
        return notNull;
    }

    public void setNotNull(boolean notNull)
    {
        this.notNull = notNull;
    }

    public int getPrecision()
    {
        return precision;
    }

    public void setPrecision(int precision)
    {
        this.precision = precision;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }
    
    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }


	public String getDataType()
	{
	
		return dataType;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
		// The mapping reads the current precision and scale. Call setPrecision and setScale first:
		// a number column given precision 10 and scale 0 afterwards stays "double".
		genericDataType = genericDataType(dataType);
	}
	
	public String getGenericDataType()
	{
		return genericDataType;
	}
	
	public void setGenericDataType(String genericDataType)
	{
		this.genericDataType = genericDataType;
	}
	
	public String getNotNullFlag()
	{
		if(notNull == true)
		{
			// Renders the flag as a single-letter Y or N.
			return "Y";
		}
		
		return "N";
	}

	private String genericDataType(String type)
	{		
        // Map the database specific column type to a generic type name
		if("varchar2".equalsIgnoreCase(type) || "varchar".equalsIgnoreCase(type) || "nvarchar".equalsIgnoreCase(type))
		{
			return "string";
		}
		if("int".equalsIgnoreCase(type) || "int identity".equalsIgnoreCase(type))
		{
			return "integer";
		}
		if("datetime".equalsIgnoreCase(type) || "date".equalsIgnoreCase(type))
		{
			return "date";
		}
		if("text".equalsIgnoreCase(type) || "ntext".equalsIgnoreCase(type) || "blob".equalsIgnoreCase(type))
		{
			return "blob";
		}
		if("clob".equalsIgnoreCase(type))
		{
			return "clob";
		}
		if("char".equalsIgnoreCase(type))
		{
			return "character";
		}
		if("decimal".equalsIgnoreCase(type))
		{
			return "number";
		}
		if("numeric".equalsIgnoreCase(type) || "number".equalsIgnoreCase(type))
		{
			// Only precision 10 with scale 0 counts as integer. For example, number(9,0) or
			// number(12,2) maps to double.
			if(precision == 10 && scale == 0)
			{
				return "integer";
			}
			return "double";			
		}
		if("sdo_geometry".equalsIgnoreCase(type))
		{
			return "geometry";
		}
		
		// Unlisted type names fall through to here, and so does a null type, since
		// equalsIgnoreCase(null) is false.
		return "UNKNOWN";
	}
}
