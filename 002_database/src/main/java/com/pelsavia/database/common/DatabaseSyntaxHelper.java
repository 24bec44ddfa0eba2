/*
 * Maps a generic column type to the physical type name used in DDL for Oracle, SQL Server or
 * Sybase. Each server has its own switch, and the chosen name is returned as a bare keyword with
 * no length or precision.
 */
package com.pelsavia.database.common;

public final class DatabaseSyntaxHelper
{
    /**
     * Used to generate the SQL statements for the data types
     * 
     * @param gendatatype
     *            The generic data type for these records
     * @param servertype
     *            The database server type
     * @return The name of the SQL data type for the database
     */
    public static String getPhysicalDataType(GenericDataTypes gendatatype, ServerType servertype)
    {
        // The result stays null for any pair that is not listed: ORACLEATP or a null server type,
        // and on every server BINARY, XMLTYPE, GEOMETRY and UNKNOWN; NVARCHAR is also unmapped on
        // Sybase.
        String datatype = null;
        if (servertype == ServerType.ORACLE)
        {
            // Oracle collapses every numeric type into number, and all large types, MEMO and CLOB
            // included, into blob.
            switch (gendatatype)
            {
                case INTEGER:
                case DOUBLE:
                case TINYINT:
                case SMALLINT:
                case NUMBER:
                    datatype = "number";
                    break;
                case CHARACTER:
                case OCHARACTER:
                case STRING:
                case NVARCHAR:
                    datatype = "varchar2";
                    break;
                case TIMESTAMP:
                case DATE:
                    datatype = "date";
                    break;
                case MEMO:
                case CLOB:
                case IMAGE:
                case BLOB:
                    datatype = "blob";
                    break;
            }
        }
        else if (servertype == ServerType.SQLSERVER)
        {
            // SQL Server keeps the integer sizes apart and stores MEMO, CLOB and BLOB as text,
            // while IMAGE alone gets image.
            switch (gendatatype)
            {
                case INTEGER:
                    datatype = "integer";
                    break;
                case DOUBLE:
                case NUMBER:
                    datatype = "decimal";
                    break;
                case TINYINT:
                    datatype = "tinyint";
                    break;
                case SMALLINT:
                    datatype = "smallint";
                    break;
                case CHARACTER:
                case OCHARACTER:
                case STRING:
                case NVARCHAR:
                    datatype = "varchar";
                    break;
                case TIMESTAMP:
                case DATE:
                    datatype = "datetime";
                    break;
                case MEMO:
                case CLOB:
                case BLOB:
                    datatype = "text";
                    break;
                case IMAGE:
                    datatype = "image";
                    break;
            }
        }
        else if (servertype == ServerType.SYBASE)
        {
            // Sybase is the only server here that separates TIMESTAMP from DATE; all its large
            // types become image.
            switch (gendatatype)
            {
                case INTEGER:
                    datatype = "integer";
                    break;
                case DOUBLE:
                case NUMBER:
                    datatype = "numeric";
                    break;
                case TINYINT:
                    datatype = "tinyint";
                    break;
                case SMALLINT:
                    datatype = "smallint";
                    break;
                case CHARACTER:
                case OCHARACTER:
                case STRING:
                    datatype = "varchar";
                    break;
                case TIMESTAMP:
                    datatype = "timestamp";
                    break;
                case DATE:
                    datatype = "date";
                    break;
                case MEMO:
                case CLOB:
                case IMAGE:
                case BLOB:
                    datatype = "image";
                    break;
            }
        }
        return datatype;
    }
}
