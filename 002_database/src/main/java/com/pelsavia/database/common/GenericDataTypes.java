package com.pelsavia.database.common;

public enum GenericDataTypes
{
    /**
     * String
     */
    STRING,

    /**
     * Number of some sort
     */
    NUMBER,

    /**
     * Date/Time
     */
    DATE,

    /**
     * Binary
     */
    BLOB,

    /**
     * integer (4 byte)
     */
    INTEGER,

    /**
     * 1 byte signed number(-128 to 127)
     */
    TINYINT,

    /**
     * 2 byte signed number(-32768 to 32767)
     */
    SMALLINT,

    /**
     * double
     */
    DOUBLE,

    /**
     * single character
     */
    CHARACTER,

    /**
     * single unicode character
     */
    OCHARACTER,

    /**
     * Large string
     */
    MEMO,

    /**
     * Timestamp
     */
    TIMESTAMP,

    /**
     * Character Large Object
     */
    CLOB,

    /**
     * Images
     */
    IMAGE,

    /**
     * A binary or pile of bits
     */
    BINARY,

    /**
     * A type defined by XML DB
     */
    XMLTYPE,

    /**
     * A geometry/geography type
     */
    GEOMETRY,
    
    /**
     * Unicode string
     */
    NVARCHAR,

    /**
     * Unknown data type, should never occur in normal situations
     */
    UNKNOWN;
}
