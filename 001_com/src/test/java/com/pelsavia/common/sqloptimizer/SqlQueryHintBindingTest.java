/*
 * Tests SqlQueryHintBinding with a stub lookup that returns fixed hints, each written as
 * "label=text", and a fixed answer to whether the query is hinted.
 */
package com.pelsavia.common.sqloptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelsavia.common.bo.DBType;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlQueryHintBindingTest
{
   private static String bind(String sql, DBType type, boolean hinted, String... hints)
   {
      // Both getHintList overloads return the same hints, whatever the query.
      SqlQueryLibLookup lookup = new SqlQueryLibLookup()
      {
         public List<String> getHintList(String query)
         {
            return List.of(hints);
         }

         public List<String> getHintList()
         {
            return List.of(hints);
         }

         public boolean likelycontainsHintedQuery(String sqlText)
         {
            return hinted;
         }
      };
      SqlQueryHintBinding binding = new SqlQueryHintBinding(new SqlCBOParser(sql), lookup, type);
      binding.bindQuery();
      // isHintBound is expected to follow the lookup's answer.
      assertEquals(hinted, binding.isHintBound());
      return binding.getHintedQuery().replaceAll("\\s+", " ").trim();
   }

   @Test
   void sqlServerAppendsQueryHintAndBindsTableHints()
   {
      // For SQL Server the HS1 table hint follows the first table, and the QH query hint goes at
      // the end.
      assertEquals("SELECT a FROM t1 WITH (NOLOCK) , t2 WHERE id = 5 OPTION (FAST 1)",
         bind("SELECT a FROM t1, t2 WHERE id = 5", DBType.SqlServer, true, "HS1=WITH (NOLOCK)", "QH=OPTION (FAST 1)"));
   }

   @Test
   void oraclePutsQueryHintAfterFirstSelect()
   {
      // For Oracle the QH hint goes after the first SELECT only, not after the one following
      // UNION.
      assertEquals("SELECT /*+ FIRST_ROWS */ a FROM t WHERE n = 'x' UNION SELECT b FROM u",
         bind("SELECT a FROM t WHERE n = 'x' UNION SELECT b FROM u", DBType.Oracle, true, "QH=/*+ FIRST_ROWS */"));
   }

   @Test
   void queryWithoutHintsIsLeftAlone()
   {
      assertEquals("SELECT a FROM t WHERE id = 5", bind("SELECT a FROM t WHERE id = 5", DBType.Oracle, false));
      // With a hinted query but no hints, every label the parser made is replaced back by its
      // text, so no ':' remains.
      assertFalse(bind("SELECT a FROM t", DBType.SqlServer, true).contains(":"), "labels bound back");
   }
}
