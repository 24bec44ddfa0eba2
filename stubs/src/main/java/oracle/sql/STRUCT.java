/*
 * Stand-in for the Oracle driver's oracle.sql.STRUCT (an object-type value such as SDO_GEOMETRY):
 * only holds its attributes. H2 never returns one.
 */
package oracle.sql;

public class STRUCT
{
    private final Object[] m_attributes;

    public STRUCT(Object[] attributes)
    {
        m_attributes = attributes;
    }

    public Object[] getAttributes()
    {
        return m_attributes;
    }
}
