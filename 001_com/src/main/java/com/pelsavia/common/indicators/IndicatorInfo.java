package com.pelsavia.common.indicators;

/**
 * The indicator chosen for a value; icon 0 when no expression matched.
 */
public class IndicatorInfo
{
    private final int m_indicatorIcon;

    /**
     * Package-private, so only classes of this package can create one.
     */
    IndicatorInfo(int indicatorIcon)
    {
        m_indicatorIcon = indicatorIcon;
    }

    public int getIndicatorIcon()
    {
        return m_indicatorIcon;
    }
}
