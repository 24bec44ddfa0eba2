package com.pelsavia.common.indicators;

import java.util.Collection;

/**
 * Picks the indicator for a value from a list of indicator expressions.
 * <p>
 * "&gt;" and "&gt;=" compare the value with the min bound, "&lt;" and "&lt;=" with the max bound,
 * "=" and "&lt;&gt;" (or "!=") with the min bound; "between" holds when min &lt;= value &lt;= max.
 * A bound the operator needs that is null, or an unknown operator, never matches.
 * </p>
 */
public class IndicatorExpressionComparator
{
    /**
     * @return the info holding the icon of the first expression <code>value</code> satisfies, or
     *         icon 0 when none does.
     */
    public static IndicatorInfo getIndicatorInfo(Double value, Collection<UDFIndicatorExpression> expressions)
    {
        // The collection's order decides: the first satisfied expression wins, so an earlier
        // expression shadows later overlapping ones. An empty collection gives icon 0.
        for (UDFIndicatorExpression expression : expressions)
        {
            if (isSatisfied(value, expression))
            {
                return new IndicatorInfo(expression.m_indicatorIcon);
            }
        }
        return new IndicatorInfo(0);
    }

    private static boolean isSatisfied(Double value, UDFIndicatorExpression expression)
    {
        String operator = expression.m_operator;
        Double min = expression.m_minValue;
        Double max = expression.m_maxValue;
        // Only "between" ignores case; the symbolic operators must match exactly. A null value
        // throws NullPointerException once a needed bound is non-null.
        if ("between".equalsIgnoreCase(operator))
        {
            return min != null && max != null && value >= min && value <= max;
        }
        if (">".equals(operator))
        {
            return min != null && value > min;
        }
        if (">=".equals(operator))
        {
            return min != null && value >= min;
        }
        if ("<".equals(operator))
        {
            return max != null && value < max;
        }
        if ("<=".equals(operator))
        {
            return max != null && value <= max;
        }
        if ("=".equals(operator))
        {
            // This uses exact double equality with no tolerance, so 3.0 matches 3.
            return min != null && value.doubleValue() == min.doubleValue();
        }
        if ("<>".equals(operator) || "!=".equals(operator))
        {
            // A null min makes "<>" false, not true, just as it does for "=".
            return min != null && value.doubleValue() != min.doubleValue();
        }
        return false;
    }
}
