/*
 * Tests how SqlCBOParser.parameterize replaces literals and lists with numbered labels and records
 * each label with its original text as "label=text".
 */
package com.pelsavia.common.sqloptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class SqlCBOParserTest
{
   private static SqlCBOParser parse(String sql)
   {
      SqlCBOParser parser = new SqlCBOParser(sql);
      parser.parameterize();
      return parser;
   }

   @Test
   void literalsInListsAndColumns()
   {
      // Expected labels: :BS for string literals, :BN for numbers, :INCL for IN lists, :COLS for
      // the select list, and :HS1 after the FROM table; DISTINCT stays outside the column label.
      SqlCBOParser p = parse("SELECT DISTINCT a, b FROM t WHERE n = 'x' AND k = 2.5 AND id IN (1, 2)");
      assertEquals("SELECT DISTINCT :COLS1 FROM t :HS1 WHERE n = :BS1 AND k = :BN1 AND id IN (:INCL1)",
         SqlParamParserUtils.listToString(p.getTokenList()).replaceAll("\\s+", " ").trim());
      assertEquals(List.of(":BS1='x'", ":BN1=2.5"), p.getBindVariableParamList());
      assertEquals(List.of(":INCL1=1, 2"), p.getinClauseParamList());
      assertEquals(List.of(":COLS1=a, b"), p.getSelectClauseParamList());
      // A DISTINCT inside a function call stays part of the column text.
      assertEquals(List.of(":COLS1=a, COUNT(DISTINCT b)"), parse("SELECT a, COUNT(DISTINCT b) FROM t").getSelectClauseParamList());
      p.parameterize(); // a second call adds nothing
      // Four params, :BS1, :BN1, :INCL1 and :COLS1, the same as after the first call.
      assertEquals(4, p.getParamList().size());
   }

   @Test
   void subqueryInIsNoInListAndUnionKeepsItsSpace()
   {
      // A subquery inside IN is no IN list, but its literal still becomes a bind variable.
      SqlCBOParser p = parse("SELECT a FROM t WHERE n IN (SELECT id FROM u WHERE k = 3)");
      assertEquals(List.of(":BN1=3"), p.getBindVariableParamList());
      assertEquals(List.of(), p.getinClauseParamList());

      String union = SqlParamParserUtils.listToString(parse("SELECT a FROM t1 UNION SELECT b FROM t2").getTokenList());
      // Each SELECT of the UNION gets its own column label, while a single :HS1 ends the query.
      assertEquals("SELECT :COLS1 FROM t1 UNION SELECT :COLS2 FROM t2 :HS1", union.replaceAll("\\s+", " ").trim());
   }
}
