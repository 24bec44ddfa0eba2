package com.pelsavia.database.tools.ScriptRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values a script's placeholders stand for. A placeholder is the property name itself as it
 * appears in the script text, for example "pm.index_tablespace".
 */
public class ScriptProperties {
    /**
     * Map order does not matter; only the length sort in substitute decides the order.
     */
    private final Map<String, String> m_values = new HashMap<String, String>();

    /**
     * A null value is kept; its name is then left as it is in the script.
     */
    public void setProperty(String name, String value) {
        m_values.put(name, value);
    }

    public String getProperty(String name) {
        return m_values.get(name);
    }

    /**
     * Puts each value in place of its name in the given text. Longer names go first, so that
     * "pm.x_y" is not taken for "pm.x" followed by "_y".
     */
    public String substitute(String text) {
        List<String> names = new ArrayList<String>(m_values.keySet());
        // Longest first: with "pm.x" and "pm.x_y" both set, the text "pm.x_y" gets the value of
        // pm.x_y. Names of equal length go in no fixed order.
        names.sort((a, b) -> b.length() - a.length());
        for (String name : names) {
            String value = m_values.get(name);
            if (value != null) {
                // This is a plain text replace, not a regex. A value that contains a shorter name
                // is itself replaced when that name comes up later in the loop.
                text = text.replace(name, value);
            }
        }
        return text;
    }
}
