/*
 * Mutable holder for one field, with name, type and value kept as strings plus three flags. It has
 * no validation or behaviour beyond its getters and setters.
 */
package com.pelsavia.database.common;

public class Field
{
    private String type;
    private String value;
    private String name;
    private boolean toEncode = false; 
    private boolean toDecode = false;
    private boolean notNUL=false;
    
    public Field()
    {
        
    }
    /**
     * Sets only the name and the not-null flag; type and value stay null, and both coding flags
     * stay false.
     */
    public Field(String fName,boolean notNUL)
    {
        this.name=fName;
        this.notNUL=notNUL;
    }
    
    public boolean getNotNUL()
    {
        return this.notNUL;
    }
    public void setNotNUL(boolean notNUL)
    {
        this.notNUL=notNUL;
    }
    /**
     * Sets every member except notNUL, which keeps its default of false.
     */
    public Field(String name, String type, String value, boolean toEncode, boolean toDecode)
    {
        this.name = name;
        this.type = type;
        this.value = value;
        this.toEncode = toEncode;
        this.toDecode = toDecode;
    }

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

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
    
    public boolean getToEncode()
    {
        return toEncode;
    }
    
    public void setToEncode(boolean toEncode)
    {
        this.toEncode = toEncode;
    }
    
    public boolean getToDecode()
    {
        return toDecode;
    }
    
    public void setToDecode(boolean toDecode)
    {
        this.toDecode = toDecode;
    }
}
