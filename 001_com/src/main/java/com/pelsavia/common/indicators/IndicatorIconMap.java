package com.pelsavia.common.indicators;

/**
 * Names of the indicator icons by number.
 */
public class IndicatorIconMap
{
    /**
     * The array index is the icon number. Slot 0 stays null, so icon 0, the no-match result, has
     * no name.
     */
    private static final String[] s_icons = { null, "red", "yellow", "green", "blue" };

    /**
     * @return the icon name for <code>icon</code>, or null for 0 or an unknown number.
     */
    public static String getIcon(int icon)
    {
        if (icon < 0 || icon >= s_icons.length)
        {
            return null;
        }
        return s_icons[icon];
    }
}
