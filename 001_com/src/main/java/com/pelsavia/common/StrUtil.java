package com.pelsavia.common;

import java.util.Locale;

/**
 * String helpers.
 */
public class StrUtil
{
    /**
     * @return <code>str</code> with every whitespace character removed.
     */
    public static String removeWhitespace(String str)
    {
        if (str == null)
        {
            return null;
        }
        // Without the UNICODE_CHARACTER_CLASS flag, \s matches only space, tab, newline, vertical
        // tab, form feed and carriage return.
        return str.replaceAll("\\s", "");
    }

    /**
     * Replaces every occurrence of <code>search</code> in <code>source</code>, left to right.
     *
     * @param ignoreCase compare the upper-cased forms in <code>locale</code>.
     * @param wholeWord count a match only when no letter, digit or '_' stands beside it.
     */
    public static String searchAndReplace(String source, String search, String replacement,
                                          Locale locale, boolean ignoreCase, boolean wholeWord)
    {
        if (source == null || search == null || search.length() == 0)
        {
            return source;
        }
        // Offsets found in text are applied to source, so this relies on upper-casing keeping the
        // string length.
        String text = ignoreCase ? source.toUpperCase(locale) : source;
        String find = ignoreCase ? search.toUpperCase(locale) : search;
        StringBuilder result = new StringBuilder(source.length());
        int pos = 0;
        int found = text.indexOf(find);
        while (found >= 0)
        {
            int end = found + find.length();
            // Word boundaries are checked in source. A rejected match resumes one character later,
            // so overlapping candidates are still tried.
            if (wholeWord && (isWordChar(source, found - 1) || isWordChar(source, end)))
            {
                found = text.indexOf(find, found + 1);
                continue;
            }
            result.append(source, pos, found).append(replacement);
            // The search resumes after the replaced text, so replacements never overlap. With
            // wholeWord, ':HS1' inside ':HS10' is skipped because '0' follows.
            pos = end;
            found = text.indexOf(find, end);
        }
        result.append(source.substring(pos));
        return result.toString();
    }

    private static boolean isWordChar(String str, int index)
    {
        if (index < 0 || index >= str.length())
        {
            return false;
        }
        char ch = str.charAt(index);
        return Character.isLetterOrDigit(ch) || ch == '_';
    }
}
