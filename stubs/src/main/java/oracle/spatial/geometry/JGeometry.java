/*
 * Stand-in for Oracle Spatial's oracle.spatial.geometry.JGeometry: reads the point of an
 * SDO_GEOMETRY struct (attributes SDO_GTYPE, SDO_SRID, SDO_POINT(x, y, z), ...). Never reached
 * on H2.
 */
package oracle.spatial.geometry;

import java.sql.SQLException;

import oracle.sql.STRUCT;

public class JGeometry
{
    private final double[] m_point;

    private JGeometry(double[] point)
    {
        m_point = point;
    }

    /**
     * Only SDO_POINT's x and y are read. Oracle's JGeometry also reads ordinate arrays and a third
     * dimension.
     */
    public static JGeometry load(STRUCT st) throws SQLException
    {
        Object[] point = ((STRUCT) st.getAttributes()[2]).getAttributes();
        return new JGeometry(new double[] { ((Number) point[0]).doubleValue(), ((Number) point[1]).doubleValue() });
    }

    public double[] getFirstPoint()
    {
        return m_point;
    }
}
