package com.pelsavia.database.common.locale;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringLocalizerTest
{
    /** Templates are replaced; one left open at the end is a localization error, not a crash. */
    @Test
    void replacesTemplates()
    {
        StringLocalizer.setAsOwnTranslation("a {1} b {0}");
        // {1} takes the second argument and {0} the first.
        assertEquals("a y b x", StringLocalizer.get("a {1} b {0}", new String[] {"x", "y"}));
        StringLocalizer.setAsOwnTranslation("open {");
        // With false, a brace left open gives null instead of throwing.
        assertNull(StringLocalizer.get("open {", new String[] {"x"}, false));
    }
}
