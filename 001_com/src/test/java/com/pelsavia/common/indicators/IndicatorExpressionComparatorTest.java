/*
 * Checks which icon getIndicatorInfo picks at each operator's bounds, with missing bounds or an
 * unknown operator, and when several expressions match.
 */
package com.pelsavia.common.indicators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class IndicatorExpressionComparatorTest
{
   /**
    * Wraps one expression with icon 7, so the result is 7 on a match and 0 otherwise.
    */
   private static int icon(String op, Double min, Double max, double value)
   {
      return IndicatorExpressionComparator.getIndicatorInfo(value,
         List.of(new UDFIndicatorExpression(op, null, null, min, max, 7))).getIndicatorIcon();
   }

   @Test
   void comparisonsAtTheirBounds()
   {
      // ">" and "<" exclude the bound while ">=" and "<=" include it; "between" includes both ends
      // and ignores case.
      assertEquals(0, icon(">", 10.0, null, 10));
      assertEquals(7, icon(">=", 10.0, null, 10));
      assertEquals(0, icon("<", null, 5.0, 5));
      assertEquals(7, icon("<=", null, 5.0, 5));
      assertEquals(7, icon("=", 3.0, null, 3));
      assertEquals(0, icon("<>", 3.0, null, 3));
      assertEquals(7, icon("!=", 3.0, null, 4));
      assertEquals(7, icon("between", 1.0, 9.0, 1));
      assertEquals(7, icon("BETWEEN", 1.0, 9.0, 9));
      assertEquals(0, icon("between", 1.0, 9.0, 9.01));
   }

   @Test
   void nullBoundUnknownOperatorAndFirstMatch()
   {
      // A max bound does not help ">", which reads only min.
      assertEquals(0, icon(">", null, 10.0, 20));
      assertEquals(0, icon("between", 1.0, null, 5));
      assertEquals(0, icon("like", 1.0, 9.0, 5));
      // 5.0 fails "> 9" and satisfies both "<" expressions; the earlier one wins, giving icon 2.
      assertEquals(2, IndicatorExpressionComparator.getIndicatorInfo(5.0, List.of(
         new UDFIndicatorExpression(">", null, null, 9.0, null, 1),
         new UDFIndicatorExpression("<", null, null, null, 9.0, 2),
         new UDFIndicatorExpression("<", null, null, null, 8.0, 3))).getIndicatorIcon());
   }
}
