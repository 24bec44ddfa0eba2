/*
 * Checks that the export-log queries differ between Oracle and SQL Server, and that HttpParser
 * splits a raw HTTP response into status line, headers and body.
 */
package com.pelsavia.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.pelsavia.common.bo.DBType;

import org.junit.jupiter.api.Test;

class CommonUtilTest
{
    @Test
    void exportLogQueriesFollowTheDatabaseType()
    {
        String oracle = CPPExportLogKeys.getNonMatchingActivitiesQuery(DBType.Oracle);
        String sqlServer = CPPExportLogKeys.getNonMatchingActivitiesQuery(DBType.SqlServer);
        assertNotEquals(oracle, sqlServer);
        assertNotEquals(CPPExportLogKeys.getRoleAssignmentQuery(DBType.Oracle),
            CPPExportLogKeys.getRoleAssignmentQuery(DBType.SqlServer));
    }

    @Test
    void parsesResponse() throws Exception
    {
        HttpParser http = new HttpParser("HTTP/1.1 200 OK\r\nA: b\r\nA: c\r\n\r\nbody");
        assertEquals("HTTP/1.1 200 OK", http.getStatusLine());
        // getHeader gives the first of repeated headers, and getHeaders all of them in order.
        assertEquals("b", http.getHeader("A"));
        assertArrayEquals(new String[] {"b", "c"}, http.getHeaders("A"));
        // The body is everything after the blank line that ends the headers.
        assertEquals("body", new String(http.getContent(), "UTF-8"));
        // header names match in any case; Content-Length stops the read
        assertEquals("bo", new String(new HttpParser("HTTP/1.1 200 OK\r\ncontent-length: 2\r\n\r\nbody").getContent(), "UTF-8"));
    }
}
