/*
 * Checks that the PM schema type and the PM product suite type both report the name "Project
 * Management".
 */
package com.pelsavia.database.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SchemaTypeTest
{
    @Test
    void nameComesFromShippedStrings()
    {
        assertEquals("Project Management", SchemaType.PM.getName());
        assertEquals("Project Management", ProductSuiteType.PM.getLocalizedName());
    }
}
