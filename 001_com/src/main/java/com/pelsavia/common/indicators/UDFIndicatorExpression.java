package com.pelsavia.common.indicators;

/**
 * One indicator condition of a user defined field: an operator with its bounds, and the icon shown
 * when a value satisfies it.
 */
public class UDFIndicatorExpression
{
    /**
     * The comparator reads these package-private final fields directly, so an expression cannot
     * change after it is built.
     */
    final String m_operator;
    final Double m_minValue;
    final Double m_maxValue;
    final int m_indicatorIcon;

    /**
     * The second and third arguments are not used.
     */
    public UDFIndicatorExpression(String operator, Object unused1, Object unused2, Double minValue,
                                  Double maxValue, int indicatorIcon)
    {
        m_operator = operator;
        m_minValue = minValue;
        m_maxValue = maxValue;
        m_indicatorIcon = indicatorIcon;
    }
}
