package com.pelsavia.database.common.container;

/**
 * Text encoding helpers for row values.
 */
public class EncodingUtil
{
    private static final char BOM = '\uFEFF';

    /**
     * Remove the byte order mark characters from the string
     * 
     * @param value the text
     * @return the text without BOM characters
     */
    public static String removeBOMCharactersFromString(String value)
    {
        // Removes every U+FEFF, not only a leading one. A null value throws NullPointerException.
        return value.replace(String.valueOf(BOM), "");
    }
}
