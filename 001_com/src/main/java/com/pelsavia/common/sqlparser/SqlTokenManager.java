/*
 * Splits a character stream into SQL tokens, one per getNextToken call. Each call first runs a
 * case-insensitive matcher for keywords and operators, the moveStringLiteralDfa chain, which
 * tracks the kinds still possible as bits in a long. Control then passes to moveNfa, which rewinds
 * to the token start and scans for numbers, quoted strings, identifiers and '$'-terminated words,
 * then keeps the longer of the two matches. The stages share curChar, matchedKind and matchedPos
 * as fields, and the stream position must end up exactly where getNextToken's backup arithmetic
 * expects. fillToken then turns the final kind and the stream's positions into a Token.
 */
package com.pelsavia.common.sqlparser;

import java.io.PrintStream;

/**
 * Every scan rewrites curChar, matchedKind, matchedPos and the state arrays, so one instance can
 * scan only one stream at a time.
 */
public class SqlTokenManager implements TokenManager
{
    public PrintStream debugStream = System.out;
    public void setDebugStream(PrintStream ds) { debugStream = ds; }
/**
 * Records a match of the given kind ending at pos and returns pos + 1, the number of characters
 * consumed up to and including that position.
 */
private int stopAtPos(int pos, int kind) {
   matchedKind = kind;
   matchedPos = pos;
   return pos + 1;
}
/**
 * Entry point of the literal matcher, called with curChar already holding the token's first
 * character. Single-character operators and whitespace record their kind at position 0 and go
 * straight to moveNfa. Letters that can begin a keyword pass the set of still-possible kinds to
 * the next stage, with upper and lower case sharing a case. For example, '<' records kind 38 and
 * keeps bits 39 and 44 (0x108000000000L) alive for a following '=' or '>'.
 */
private int moveStringLiteralDfa0() {
   switch(curChar) {
      // Tab, newline, carriage return and space become kinds 4, 2, 3 and 1. These are bits 1 to 4
      // of skipMask (30 is binary 11110), and their bits are clear in tokenMask, so getNextToken
      // drops them.
      case 9:
         matchedKind = 4;
         return moveNfa(0,0);
      case 10:
         matchedKind = 2;
         return moveNfa(0,0);
      case 13:
         matchedKind = 3;
         return moveNfa(0,0);
      case 32:
         matchedKind = 1;
         return moveNfa(0,0);
      // A lone '!' records no kind; only a following '=' completes kind 43 in the next stage.
      case 33:
         return moveStringLiteralDfa1(0x80000000000L);
      case 40:
         matchedKind = 45;
         return moveNfa(0,0);
      case 41:
         matchedKind = 46;
         return moveNfa(0,0);
      case 42:
         matchedKind = 47;
         return moveNfa(0,0);
      case 43:
         matchedKind = 49;
         return moveNfa(0,0);
      case 44:
         matchedKind = 52;
         return moveNfa(0,0);
      case 45:
         matchedKind = 50;
         return moveNfa(0,0);
      case 46:
         matchedKind = 36;
         return moveNfa(0,0);
      case 47:
         matchedKind = 48;
         return moveNfa(0,0);
      case 59:
         matchedKind = 35;
         return moveNfa(0,0);
      case 60:
         matchedKind = 38;
         return moveStringLiteralDfa1(0x108000000000L);
      case 61:
         matchedKind = 42;
         return moveNfa(0,0);
      case 62:
         matchedKind = 40;
         return moveStringLiteralDfa1(0x20000000000L);
      case 63:
         matchedKind = 51;
         return moveNfa(0,0);
      // A letter records nothing here, because the identifier reading of any letter comes from
      // moveNfa, and every path through the later stages ends in a moveNfa call.
      case 65:
      case 97:
         return moveStringLiteralDfa1(0x60L);
      case 66:
      case 98:
         return moveStringLiteralDfa1(0x180L);
      case 67:
      case 99:
         return moveStringLiteralDfa1(0x400000L);
      case 68:
      case 100:
         return moveStringLiteralDfa1(0x2000200L);
      case 73:
      case 105:
         return moveStringLiteralDfa1(0xc00L);
      case 76:
      case 108:
         return moveStringLiteralDfa1(0x1000L);
      case 77:
      case 109:
         return moveStringLiteralDfa1(0x6000L);
      case 78:
      case 110:
         return moveStringLiteralDfa1(0x18000L);
      case 79:
      case 111:
         return moveStringLiteralDfa1(0x60000L);
      case 83:
      case 115:
         return moveStringLiteralDfa1(0x80000L);
      case 84:
      case 116:
         return moveStringLiteralDfa1(0x1800000L);
      case 85:
      case 117:
         return moveStringLiteralDfa1(0x100000L);
      case 87:
      case 119:
         return moveStringLiteralDfa1(0x200000L);
      case 126:
         matchedKind = 37;
         return moveNfa(0,0);
      // Digits, quotes and letters that start no keyword go to the automaton with no literal match
      // recorded.
      default :
         return moveNfa(0,0);
   }
}
/**
 * Reads the second character. active0 carries the kinds the first character left possible. A case
 * that completes a two-character literal records it at matchedPos 1, and a case that can extend
 * passes a narrowed set onward. When readChar fails at end of input, the matcher falls back to
 * moveNfa with position 0, the last character already consumed.
 */
private int moveStringLiteralDfa1(long active0) {
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0,0);
   }
   switch(curChar) {
      // '=' after '<', '>' or '!' completes kind 39, 41 or 43. Each first character sets at most
      // one of those three bits, so the order of the tests does not change the result.
      case 61:
         if ((active0 & 0x8000000000L) != 0L)
          {
             matchedKind = 39;
             matchedPos = 1;
          }
         else if ((active0 & 0x20000000000L) != 0L)
          {
             matchedKind = 41;
             matchedPos = 1;
          }
         else if ((active0 & 0x80000000000L) != 0L)
          {
             matchedKind = 43;
             matchedPos = 1;
          }
         break;
      case 62:
         if ((active0 & 0x100000000000L) != 0L)
          {
             matchedKind = 44;
             matchedPos = 1;
          }
         break;
      case 65:
      case 97:
         return moveStringLiteralDfa2(active0, 0x2000L);
      case 66:
      case 98:
         return moveStringLiteralDfa2(active0, 0x2000000L);
      case 69:
      case 101:
         return moveStringLiteralDfa2(active0, 0x280L);
      case 72:
      case 104:
         return moveStringLiteralDfa2(active0, 0x200000L);
      case 73:
      case 105:
         return moveStringLiteralDfa2(active0, 0x5000L);
      // 'n' completes kind 10 when the first letter was 'i' (bit 10 of 0xc00) and still offers bit
      // 5 for a word that began with 'a'. For "in", 0x20 & 0xc00 is zero, so the next stage
      // returns to moveNfa at once, and moveNfa then weighs this keyword against an identifier of
      // the same length.
      case 78:
      case 110:
         if ((active0 & 0x400L) != 0L)
          {
             matchedKind = 10;
             matchedPos = 1;
          }
         return moveStringLiteralDfa2(active0, 0x20L);
      case 79:
      case 111:
         return moveStringLiteralDfa2(active0, 0x1c08000L);
      case 80:
      case 112:
         return moveStringLiteralDfa2(active0, 0x100000L);
      case 82:
      case 114:
         if ((active0 & 0x20000L) != 0L)
          {
             matchedKind = 17;
             matchedPos = 1;
          }
         return moveStringLiteralDfa2(active0, 0x40000L);
      case 83:
      case 115:
         if ((active0 & 0x800L) != 0L)
          {
             matchedKind = 11;
             matchedPos = 1;
          }
         return moveStringLiteralDfa2(active0, 0x40L);
      case 85:
      case 117:
         return moveStringLiteralDfa2(active0, 0x90000L);
      case 89:
      case 121:
         if ((active0 & 0x100L) != 0L)
          {
             matchedKind = 8;
             matchedPos = 1;
          }
         break;
      default :
         break;
   }
   // Cases that break arrive here with whatever they recorded; moveNfa(0, 1) rewinds both
   // characters read so far and rescans them.
   return moveNfa(0, 1);
}
/**
 * The third and later stages all follow one pattern. First they AND the incoming candidates with
 * those the previous stage kept, and if none remain they hand over to moveNfa without reading
 * another character. Trace for "and": 'a' gives 0x60, 'n' narrows this to 0x20, and here 'd'
 * records kind 5 at position 2. Its call onward with 0x40000 then finds no candidate left and
 * rescans at position 2.
 */
private int moveStringLiteralDfa2(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 1);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 1);
   }
   switch(curChar) {
      case 67:
      case 99:
         if ((active0 & 0x40L) != 0L)
          {
             matchedKind = 6;
             matchedPos = 2;
          }
         break;
      case 68:
      case 100:
         if ((active0 & 0x20L) != 0L)
          {
             matchedKind = 5;
             matchedPos = 2;
          }
         return moveStringLiteralDfa3(active0, 0x40000L);
      case 69:
      case 101:
         return moveStringLiteralDfa3(active0, 0x200000L);
      case 75:
      case 107:
         return moveStringLiteralDfa3(active0, 0x1000L);
      case 76:
      case 108:
         return moveStringLiteralDfa3(active0, 0x10000L);
      case 77:
      case 109:
         if ((active0 & 0x80000L) != 0L)
          {
             matchedKind = 19;
             matchedPos = 2;
          }
         break;
      case 78:
      case 110:
         if ((active0 & 0x4000L) != 0L)
          {
             matchedKind = 14;
             matchedPos = 2;
          }
         break;
      case 80:
      case 112:
         return moveStringLiteralDfa3(active0, 0x100000L);
      case 83:
      case 115:
         return moveStringLiteralDfa3(active0, 0x200L);
      case 84:
      case 116:
         if ((active0 & 0x8000L) != 0L)
          {
             matchedKind = 15;
             matchedPos = 2;
          }
         return moveStringLiteralDfa3(active0, 0x80L);
      case 85:
      case 117:
         return moveStringLiteralDfa3(active0, 0x400000L);
      case 88:
      case 120:
         if ((active0 & 0x2000L) != 0L)
          {
             matchedKind = 13;
             matchedPos = 2;
          }
         break;
      // '_' keeps kinds 23, 24 and 25 (0x3800000L) alive, since each of them has an underscore as
      // its third character.
      case 95:
         return moveStringLiteralDfa3(active0, 0x3800000L);
      default :
         break;
   }
   return moveNfa(0, 2);
}
/**
 * Reads the fourth character. Kinds 9, 12 and 16 can finish here, and 'e' also keeps kinds 18 and
 * 20 (0x140000L) alive for longer words.
 */
private int moveStringLiteralDfa3(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 2);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 2);
   }
   switch(curChar) {
      case 67:
      case 99:
         if ((active0 & 0x200L) != 0L)
          {
             matchedKind = 9;
             matchedPos = 3;
          }
         return moveStringLiteralDfa4(active0, 0x800000L);
      case 68:
      case 100:
         return moveStringLiteralDfa4(active0, 0x2000000L);
      case 69:
      case 101:
         if ((active0 & 0x1000L) != 0L)
          {
             matchedKind = 12;
             matchedPos = 3;
          }
         return moveStringLiteralDfa4(active0, 0x140000L);
      case 76:
      case 108:
         if ((active0 & 0x10000L) != 0L)
          {
             matchedKind = 16;
             matchedPos = 3;
          }
         break;
      case 78:
      case 110:
         return moveStringLiteralDfa4(active0, 0x1400000L);
      case 82:
      case 114:
         return moveStringLiteralDfa4(active0, 0x200000L);
      case 87:
      case 119:
         return moveStringLiteralDfa4(active0, 0x80L);
      default :
         break;
   }
   return moveNfa(0, 3);
}
/**
 * Reads the fifth character. After 'r', either kind 18 or kind 20 may end, but active0 can hold
 * only one of them because they start with different letters.
 */
private int moveStringLiteralDfa4(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 3);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 3);
   }
   switch(curChar) {
      case 65:
      case 97:
         return moveStringLiteralDfa5(active0, 0x2000000L);
      case 69:
      case 101:
         if ((active0 & 0x200000L) != 0L)
          {
             matchedKind = 21;
             matchedPos = 4;
          }
         return moveStringLiteralDfa5(active0, 0x80L);
      case 72:
      case 104:
         return moveStringLiteralDfa5(active0, 0x800000L);
      case 82:
      case 114:
         if ((active0 & 0x40000L) != 0L)
          {
             matchedKind = 18;
             matchedPos = 4;
          }
         else if ((active0 & 0x100000L) != 0L)
          {
             matchedKind = 20;
             matchedPos = 4;
          }
         break;
      case 84:
      case 116:
         if ((active0 & 0x400000L) != 0L)
          {
             matchedKind = 22;
             matchedPos = 4;
          }
         break;
      case 85:
      case 117:
         return moveStringLiteralDfa5(active0, 0x1000000L);
      default :
         break;
   }
   return moveNfa(0, 4);
}
/**
 * Reads the sixth character. No literal ends at this length, so every case either extends a
 * candidate or falls back to moveNfa(0, 5).
 */
private int moveStringLiteralDfa5(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 4);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 4);
   }
   switch(curChar) {
      case 65:
      case 97:
         return moveStringLiteralDfa6(active0, 0x800000L);
      case 69:
      case 101:
         return moveStringLiteralDfa6(active0, 0x80L);
      case 77:
      case 109:
         return moveStringLiteralDfa6(active0, 0x1000000L);
      case 84:
      case 116:
         return moveStringLiteralDfa6(active0, 0x2000000L);
      default :
         return moveNfa(0, 5);
   }
}
/**
 * Reads the seventh character. Kinds 7, 23 and 25 end here at matchedPos 6, and only kind 24
 * continues.
 */
private int moveStringLiteralDfa6(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 5);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 5);
   }
   switch(curChar) {
      case 66:
      case 98:
         return moveStringLiteralDfa7(active0, 0x1000000L);
      case 69:
      case 101:
         if ((active0 & 0x2000000L) != 0L)
          {
             matchedKind = 25;
             matchedPos = 6;
          }
         break;
      case 78:
      case 110:
         if ((active0 & 0x80L) != 0L)
          {
             matchedKind = 7;
             matchedPos = 6;
          }
         break;
      case 82:
      case 114:
         if ((active0 & 0x800000L) != 0L)
          {
             matchedKind = 23;
             matchedPos = 6;
          }
         break;
      default :
         break;
   }
   return moveNfa(0, 6);
}
private int moveStringLiteralDfa7(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 6);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 6);
   }
   switch(curChar) {
      case 69:
      case 101:
         return moveStringLiteralDfa8(active0, 0x1000000L);
      default :
         return moveNfa(0, 7);
   }
}
/**
 * Kind 24 is the longest literal, nine characters, recorded at matchedPos 8.
 */
private int moveStringLiteralDfa8(long old0, long active0) {
   if (((active0 &= old0)) == 0L)
      return moveNfa(0, 7);
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) {
      return moveNfa(0, 7);
   }
   switch(curChar) {
      case 82:
      case 114:
         if ((active0 & 0x1000000L) != 0L)
          {
             matchedKind = 24;
             matchedPos = 8;
          }
         break;
      default :
         break;
   }
   return moveNfa(0, 8);
}
/**
 * canMove uses these masks for characters of 128 and above. bitVecLow serves characters whose high
 * byte is zero and is indexed by (c & 0xff) >> 6; its first two words are zero and the last two
 * are full, so 128 to 255 pass. bitVecHigh is indexed by the high byte's top two bits.
 */
static final long[] bitVecHigh = {
   0xfffffffffffffffeL,  0xffffffffffffffffL,  0xffffffffffffffffL,  0xffffffffffffffffL
};
static final long[] bitVecLow = {
   0x0L, 0x0L,  0xffffffffffffffffL,  0xffffffffffffffffL
};
/**
 * Groups of automaton states, addressed by index range in addStates and addNextStates. For
 * example, addNextStates(0, 6) adds entries 0 to 6, states 89, 90, 91, 96, 97, 100 and 101, which
 * are the number paths after a first digit.
 */
static final int[] nextStates = {
   89, 90, 91, 96, 97, 100, 101, 6, 8, 10, 8, 9, 10, 77, 
87, 60, 69, 3, 4, 94, 95, 98, 99, 102, 103
};
/**
 * Fixed images indexed by kind, read by fillToken. A null entry means the text is taken from the
 * stream. Entries 35 to 52 agree with the kinds set in moveStringLiteralDfa0 and
 * moveStringLiteralDfa1, for example ';' is 35 and "<>" is 44.
 */
public static final String[] tokenImage = {
   "", null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, 
null, null, null, ";", ".", "~", "<", "<=", ">", 
">=", "=", "!=", "<>", "(", ")", "*", "/", "+", 
"-", "?", ",", 
};
public static final String[] lexStateNames = {
   "DEFAULT"
};
// token kinds that are returned to the parser
static final long[] tokenMask = {
   9007192543854561L
};
// token kinds that are skipped (whitespace)
static final long[] skipMask = {
   30L
};
/**
 * readChar and backup move this stream's position, and the token text and positions come from it,
 * so the matchers must leave it exactly after the last matched character.
 */
protected SimpleCharStream inputStream;
/**
 * Holds, for each state, the round in which it was last added, so addState adds a state at most
 * once per character.
 */
private final int[] rounds = new int[104];
/**
 * Holds two halves of 104 slots: the states for the current character are read from one half while
 * the states for the next character are written into the other.
 */
private final int[] stateSet = new int[208];
protected char curChar;
/**
 * Runs the pattern automaton over the token from its first character and merges the result with
 * the literal match that was in effect on entry. curPos is the last position the literal matcher
 * consumed. The return value is how many characters the stream now sits past the token start, and
 * getNextToken subtracts matchedPos + 1 from it to back up.
 */
private int moveNfa(int startState, int curPos) {
   // Saves the literal result so it can be compared with, and restored over, anything this scan
   // records.
   int strKind = matchedKind;
   int strPos = matchedPos;
   int seenUpto;
   // rewind to the token start and rerun the NFA from there
   inputStream.backup(seenUpto = curPos + 1);
   // These characters were just backed over, so failing to reread them is treated as an internal
   // error rather than as end of input.
   try { curChar = inputStream.readChar(); }
   catch(java.io.IOException e) { throw new Error("Internal Error"); }
   curPos = 0;
   int startsAt = 0;
   // The start state sits in slot 0 of the lower half and is read with i going from 1 down to
   // startsAt 0, while new states are written from slot 104 upward.
   newStateCnt = 104;
   int i = 1;
   stateSet[0] = startState;
   // Integer.MAX_VALUE means no match for this character. Each accepting state lowers kind only if
   // kind is larger than its own number, so when several states accept, the smallest kind wins.
   int kind = 0x7fffffff;
   for (;;)
   {
      // Bumping round invalidates every stamp in rounds at once. Just before overflow the stamps
      // are reset instead, so an old stamp can never equal the new round.
      if (++round == 0x7fffffff)
         reInitRounds();
      // Characters below 64 are tested as the bit l = 1L << c. The mask 0x3ff000000000000L has
      // bits 48 to 57 set, so it accepts '0' to '9'; for example, '5' gives 1L << 53, which lies
      // inside that range.
      if (curChar < 64)
      {
         long l = 1L << curChar;
         MatchLoop: do
         {
            switch(stateSet[--i])
            {
               // On a digit, the start state records kind 26 and branches into the integer,
               // fraction and exponent paths. A quote opens a string body, and a leading '.' goes
               // to state 1 for a fraction without an integer part.
               case 0:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 26)
                        kind = 26;
                     addNextStates(0, 6);
                  }
                  else if (curChar == 39)
                     addNextStates(7, 9);
                  else if (curChar == 46)
                     addState(1);
                  break;
               // Digits after a leading '.' record kind 27, and state 2 allows an exponent to
               // follow.
               case 1:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addTwoStates(1, 2);
                  break;
               // 0x280000000000L holds bits 43 and 45, which are '+' and '-', the optional
               // exponent sign. State 4 then requires digits.
               case 3:
                  if ((0x280000000000L & l) != 0L)
                     addState(4);
                  break;
               case 4:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addState(4);
                  break;
               case 5:
                  if (curChar == 39)
                     addNextStates(7, 9);
                  break;
               // Any character below 64 except the quote (bit 39 cleared) continues the string
               // body.
               case 6:
                  if ((~0x8000000000L & l) != 0L)
                     addNextStates(7, 9);
                  break;
               case 7:
                  if (curChar == 39)
                     addNextStates(10, 12);
                  break;
               // After a quote, state 8 moves to state 7 so that a second quote immediately after
               // it reopens the body through states 8, 9 and 10. This is how a doubled quote stays
               // inside a string.
               case 8:
                  if (curChar == 39)
                     stateSet[newStateCnt++] = 7;
                  break;
               case 9:
                  if ((~0x8000000000L & l) != 0L)
                     addNextStates(10, 12);
                  break;
               // State 10 accepts the closing quote as kind 29. For the empty string "''", the
               // first quote adds states 6, 8 and 10, and the second quote reaches state 10,
               // recording kind 29 at position 1.
               case 10:
                  if (curChar == 39 && kind > 29)
                     kind = 29;
                  break;
               // In an identifier tail, digits and '$' (bit 35 of 0x3ff000800000000L) keep kind 30
               // going.
               case 12:
                  if ((0x3ff000800000000L & l) == 0L)
                     break;
                  if (kind > 30)
                     kind = 30;
                  stateSet[newStateCnt++] = 12;
                  break;
               // A '$' followed by digits records kind 33. States 71/72 and 78/79 do the same at
               // the end of two word chains, and state 19 accepts a lone '$' as kind 34.
               case 15:
                  if (curChar == '$')
                     addState(16);
                  break;
               case 16:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 33)
                     kind = 33;
                  addState(16);
                  break;
               case 19:
                  if (curChar == '$' && kind > 34)
                     kind = 34;
                  break;
               case 71:
                  if (curChar == '$')
                     addState(72);
                  break;
               case 72:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 33)
                     kind = 33;
                  addState(72);
                  break;
               case 78:
                  if (curChar == '$')
                     addState(79);
                  break;
               case 79:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 33)
                     kind = 33;
                  addState(79);
                  break;
               case 88:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  addNextStates(0, 6);
                  break;
               // State 89 keeps a run of digits at kind 26. The other number states record kind 27
               // and lead through a '.' (91 to 93) or an exponent letter (97, 101) to an optional
               // sign and more digits. For "12", the second digit is accepted by 89 (kind 26) and
               // by 100 (kind 27), and the smaller kind, 26, is kept.
               case 89:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 26)
                     kind = 26;
                  addState(89);
                  break;
               case 90:
                  if ((0x3ff000000000000L & l) != 0L)
                     addTwoStates(90, 91);
                  break;
               case 91:
                  if (curChar == '.')
                     addState(92);
                  break;
               case 92:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addTwoStates(92, 93);
                  break;
               case 94:
                  if ((0x280000000000L & l) != 0L)
                     addState(95);
                  break;
               case 95:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addState(95);
                  break;
               case 96:
                  if ((0x3ff000000000000L & l) != 0L)
                     addTwoStates(96, 97);
                  break;
               case 98:
                  if ((0x280000000000L & l) != 0L)
                     addState(99);
                  break;
               case 99:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addState(99);
                  break;
               case 100:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addTwoStates(100, 101);
                  break;
               case 102:
                  if ((0x280000000000L & l) != 0L)
                     addState(103);
                  break;
               case 103:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 27)
                     kind = 27;
                  addState(103);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         long l = 1L << (curChar & 077);
         MatchLoop: do
         {
            switch(stateSet[--i])
            {
               // A letter starts an identifier (kind 30), and certain capitals also start one of
               // the case-sensitive word chains handled by the states below.
               case 0:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 30)
                        kind = 30;
                     addTwoStates(11, 12);
                  }
                  if (curChar == 67)
                     addStates(13, 14);
                  else if (curChar == 82)
                     addStates(15, 16);
                  else if (curChar == 80)
                     stateSet[newStateCnt++] = 45;
                  else if (curChar == 65)
                     stateSet[newStateCnt++] = 32;
                  else if (curChar == 85)
                     stateSet[newStateCnt++] = 17;
                  break;
               // After fraction digits, 'E' or 'e' (bits 5 and 37) leads to the exponent states 3
               // and 4.
               case 2:
                  if ((0x2000000020L & l) != 0L)
                     addStates(17, 18);
                  break;
               // Inside a string body every character from 64 to 127 is allowed, since the quote
               // character is below 64.
               case 6:
                  addNextStates(7, 9);
                  break;
               case 9:
                  addNextStates(10, 12);
                  break;
               case 11:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 30)
                     kind = 30;
                  addTwoStates(11, 12);
                  break;
               // In the tail, '_' (bit 31, that is 95 & 63) is also accepted, alongside the
               // letters.
               case 12:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 30)
                     kind = 30;
                  addState(12);
                  break;
               // States 13 to 87 spell fixed, case-sensitive words one character per state: each
               // case checks one character and pushes the state for the next. A chain yields a
               // token only after a trailing '$' (state 19, kind 34) or a '$' followed by digits
               // (states 71/72 and 78/79, kind 33). Until then the text is read only as an
               // identifier.
               case 13:
                  if (curChar == 'F')
                     addState(14);
                  break;
               case 14:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                     addTwoStates(14, 15);
                  break;
               case 17:
                  if (curChar == 'D')
                     stateSet[newStateCnt++] = 13;
                  break;
               case 18:
                  if (curChar == 'U')
                     stateSet[newStateCnt++] = 17;
                  break;
               case 20:
               case 34:
               case 48:
               case 61:
                  if (curChar == 'd')
                     addState(19);
                  break;
               case 21:
                  if (curChar == 'I')
                     stateSet[newStateCnt++] = 20;
                  break;
               case 22:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 21;
                  break;
               case 23:
                  if (curChar == 'd')
                     stateSet[newStateCnt++] = 22;
                  break;
               case 24:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 23;
                  break;
               case 25:
                  if (curChar == 'C')
                     stateSet[newStateCnt++] = 24;
                  break;
               case 26:
                  if (curChar == 'y')
                     stateSet[newStateCnt++] = 25;
                  break;
               case 27:
                  if (curChar == 't')
                     stateSet[newStateCnt++] = 26;
                  break;
               case 28:
                  if (curChar == 'i')
                     stateSet[newStateCnt++] = 27;
                  break;
               case 29:
                  if (curChar == 'v')
                     stateSet[newStateCnt++] = 28;
                  break;
               case 30:
                  if (curChar == 'i')
                     stateSet[newStateCnt++] = 29;
                  break;
               case 31:
                  if (curChar == 't')
                     stateSet[newStateCnt++] = 30;
                  break;
               case 32:
                  if (curChar == 'c')
                     stateSet[newStateCnt++] = 31;
                  break;
               case 33:
                  if (curChar == 'A')
                     stateSet[newStateCnt++] = 32;
                  break;
               case 35:
                  if (curChar == 'I')
                     stateSet[newStateCnt++] = 34;
                  break;
               case 36:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 35;
                  break;
               case 37:
                  if (curChar == 'd')
                     stateSet[newStateCnt++] = 36;
                  break;
               case 38:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 37;
                  break;
               case 39:
                  if (curChar == 'C')
                     stateSet[newStateCnt++] = 38;
                  break;
               case 40:
                  if (curChar == 't')
                     stateSet[newStateCnt++] = 39;
                  break;
               case 41:
                  if (curChar == 'c')
                     stateSet[newStateCnt++] = 40;
                  break;
               case 42:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 41;
                  break;
               case 43:
                  if (curChar == 'j')
                     stateSet[newStateCnt++] = 42;
                  break;
               case 44:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 43;
                  break;
               case 45:
                  if (curChar == 'r')
                     stateSet[newStateCnt++] = 44;
                  break;
               case 46:
                  if (curChar == 'P')
                     stateSet[newStateCnt++] = 45;
                  break;
               case 47:
                  if (curChar == 'R')
                     addStates(15, 16);
                  break;
               case 49:
                  if (curChar == 'I')
                     stateSet[newStateCnt++] = 48;
                  break;
               case 50:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 49;
                  break;
               case 51:
                  if (curChar == 'd')
                     stateSet[newStateCnt++] = 50;
                  break;
               case 52:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 51;
                  break;
               case 53:
                  if (curChar == 'C')
                     stateSet[newStateCnt++] = 52;
                  break;
               case 54:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 53;
                  break;
               case 55:
                  if (curChar == 'c')
                     stateSet[newStateCnt++] = 54;
                  break;
               case 56:
                  if (curChar == 'r')
                     stateSet[newStateCnt++] = 55;
                  break;
               case 57:
                  if (curChar == 'u')
                     stateSet[newStateCnt++] = 56;
                  break;
               case 58:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 57;
                  break;
               case 59:
                  if (curChar == 's')
                     stateSet[newStateCnt++] = 58;
                  break;
               case 60:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 59;
                  break;
               case 62:
                  if (curChar == 'I')
                     stateSet[newStateCnt++] = 61;
                  break;
               case 63:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 62;
                  break;
               case 64:
                  if (curChar == 'c')
                     stateSet[newStateCnt++] = 63;
                  break;
               case 65:
                  if (curChar == 'r')
                     stateSet[newStateCnt++] = 64;
                  break;
               case 66:
                  if (curChar == 'u')
                     stateSet[newStateCnt++] = 65;
                  break;
               case 67:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 66;
                  break;
               case 68:
                  if (curChar == 's')
                     stateSet[newStateCnt++] = 67;
                  break;
               case 69:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 68;
                  break;
               case 70:
                  if (curChar == 'C')
                     addStates(13, 14);
                  break;
               case 73:
                  if (curChar == 'd')
                     stateSet[newStateCnt++] = 71;
                  break;
               case 74:
                  if (curChar == 'I')
                     stateSet[newStateCnt++] = 73;
                  break;
               case 75:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 74;
                  break;
               case 76:
                  if (curChar == 'd')
                     stateSet[newStateCnt++] = 75;
                  break;
               case 77:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 76;
                  break;
               case 80:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 78;
                  break;
               case 81:
                  if (curChar == 'u')
                     stateSet[newStateCnt++] = 80;
                  break;
               case 82:
                  if (curChar == 'l')
                     stateSet[newStateCnt++] = 81;
                  break;
               case 83:
                  if (curChar == 'a')
                     stateSet[newStateCnt++] = 82;
                  break;
               case 84:
                  if (curChar == 'V')
                     stateSet[newStateCnt++] = 83;
                  break;
               case 85:
                  if (curChar == 'e')
                     stateSet[newStateCnt++] = 84;
                  break;
               case 86:
                  if (curChar == 'd')
                     stateSet[newStateCnt++] = 85;
                  break;
               case 87:
                  if (curChar == 'o')
                     stateSet[newStateCnt++] = 86;
                  break;
               case 93:
                  if ((0x2000000020L & l) != 0L)
                     addStates(19, 20);
                  break;
               case 97:
                  if ((0x2000000020L & l) != 0L)
                     addStates(21, 22);
                  break;
               case 101:
                  if ((0x2000000020L & l) != 0L)
                     addStates(23, 24);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         int hiByte = curChar >> 8;
         int i1 = hiByte >> 6;
         long l1 = 1L << (hiByte & 077);
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         MatchLoop: do
         {
            switch(stateSet[--i])
            {
               case 6:
                  if (canMove(hiByte, i1, i2, l1, l2))
                     addNextStates(7, 9);
                  break;
               case 9:
                  if (canMove(hiByte, i1, i2, l1, l2))
                     addNextStates(10, 12);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Records the best kind for this character. curPos grows with every round, so the last match
      // recorded is always the longest one.
      if (kind != 0x7fffffff)
      {
         matchedKind = kind;
         matchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // This line swaps the two halves. Example: after the first character, new states sit in
      // slots 104 and 105 with newStateCnt = 106. i becomes 106, newStateCnt becomes 0 and
      // startsAt becomes 104, so the next pass reads slots 105 and 104 and writes from slot 0. The
      // loop ends when no state was added, which leaves i equal to startsAt.
      if ((i = newStateCnt) == (startsAt = 104 - (newStateCnt = startsAt)))
         break;
      // End of input ends the scan the same way a dead end does, and the matches already recorded
      // stand.
      try { curChar = inputStream.readChar(); }
      catch(java.io.IOException e) { break; }
   }
   // The automaton found a strictly longer token, so it wins. curPos counts the characters read,
   // which lets getNextToken back up to matchedPos.
   if (matchedPos > strPos)
      return curPos;

   // Otherwise the literal result may still hold, and the stream must be at least as far as the
   // literal matcher had read (seenUpto). For "<=", seenUpto is 2 and the automaton stops at
   // curPos 1, so one character is reread, toRet is 2, and getNextToken does no backup.
   int toRet = Math.max(curPos, seenUpto);
   if (curPos < toRet)
      for (i = toRet - Math.min(curPos, seenUpto); i-- > 0; )
         try { curChar = inputStream.readChar(); }
         catch(java.io.IOException e) { throw new Error("Internal Error : Please send a bug report."); }
   // The literal match is restored when the scan ended shorter. On equal length the smaller kind
   // wins: for "and " both matches end at position 2, kind 30 is larger than 5, so the keyword
   // stays and 4 is returned.
   if (matchedPos < strPos)
   {
      matchedKind = strKind;
      matchedPos = strPos;
   }
   else if (matchedPos == strPos && matchedKind > strKind)
      matchedKind = strKind;
   return toRet;
}
/**
 * Decides whether a character of 128 or more may continue a string body. For high byte 0, the
 * low-byte mask admits 128 to 255. Otherwise bit hiByte & 63 of bitVecHigh[i1] is tested, and the
 * only clear bit there is bit 0 of word 0, which belongs to high byte 0 and is handled above. So
 * every character from 128 up passes.
 */
private static final boolean canMove(int hiByte, int i1, int i2, long l1, long l2) {
   switch(hiByte)
   {
      case 0:
         return ((bitVecLow[i2] & l2) != 0L);
      default: break;
   }
   if ((bitVecHigh[i1] & l1) != 0L)
      return true;
   return false;
}
/**
 * rounds starts at all zeros and round at 0, so the first ++round gives 1, which differs from
 * every stamp.
 */
public SqlTokenManager(SimpleCharStream stream){
   inputStream = stream;
}
/**
 * Only lexical state 0 exists, so any other value makes switchTo throw.
 */
public SqlTokenManager(SimpleCharStream stream, int lexState){
   this(stream);
   switchTo(lexState);
}
/**
 * Resets the scan fields and the state stamps so the same instance can read a new stream from its
 * start.
 */
public void reInit(SimpleCharStream stream)
{
   matchedPos = newStateCnt = 0;
   curLexState = defaultLexState;
   inputStream = stream;
   reInitRounds();
}
private void reInitRounds()
{
   int i;
   // round starts one above the stamp value 0x80000000 written below, so no state counts as added
   // after the next ++round.
   round = 0x80000001;
   for (i = 104; i-- > 0;)
      rounds[i] = 0x80000000;
}
public void reInit(SimpleCharStream stream, int lexState)
{
   reInit(stream);
   switchTo(lexState);
}
/**
 * lexStateNames has only one entry, so 0 is the only accepted state. Any other value throws a
 * TokenMgrError with code 2 and leaves curLexState unchanged.
 */
public void switchTo(int lexState)
{
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
   else
      curLexState = lexState;
}

/**
 * Builds the Token for matchedKind after the stream has been backed up to the end of the match, so
 * GetImage and the begin and end lines and columns cover exactly the matched characters. Kinds
 * with a fixed image reuse it. All others, keywords included, take the text as typed, so a keyword
 * written in mixed case keeps that case.
 */
protected Token fillToken()
{
   final Token t;
   final String curTokenImage;
   final int beginLine;
   final int endLine;
   final int beginColumn;
   final int endColumn;
   String im = tokenImage[matchedKind];
   curTokenImage = (im == null) ? inputStream.GetImage() : im;
   beginLine = inputStream.getBeginLine();
   beginColumn = inputStream.getBeginColumn();
   endLine = inputStream.getEndLine();
   endColumn = inputStream.getEndColumn();
   t = Token.newToken(matchedKind, curTokenImage);

   t.beginLine = beginLine;
   t.endLine = endLine;
   t.beginColumn = beginColumn;
   t.endColumn = endColumn;

   return t;
}
int curLexState = 0;
int defaultLexState = 0;
/**
 * The write index into stateSet for the states of the next character.
 */
int newStateCnt;
int round;
/**
 * matchedPos is the zero-based index, from the token start, of the last character of the best
 * match so far. matchedKind is that match's kind, with Integer.MAX_VALUE meaning none.
 */
int matchedPos;
int matchedKind;
/**
 * Returns the next token that is not skipped, or a kind 0 token with image "" at end of input.
 * Throws TokenMgrError when no kind matches at the current position.
 */
public Token getNextToken() 
{
  Token matchedToken;
  int curPos = 0;
  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // BeginToken marks the token start for GetImage and for the reported positions and yields
      // the first character. An IOException here means the input is used up.
      curChar = inputStream.BeginToken();
   }     
   catch(java.io.IOException e)
   {        
      matchedKind = 0;
      matchedToken = fillToken();
      return matchedToken;
   }
   // Clears the previous token's match before the literal matcher runs, so a kind left over from
   // it cannot be mistaken for a new one.
   matchedKind = 0x7fffffff;
   matchedPos = 0;
   curPos = moveStringLiteralDfa0();
   if (matchedKind != 0x7fffffff)
   {
      // The matchers may have read past the match, so the extra characters go back to the stream.
      // For "and ", curPos is 4 and matchedPos is 2, so one character, the space, is backed up.
      if (matchedPos + 1 < curPos)
         inputStream.backup(curPos - matchedPos - 1);
      // A kind whose bit is clear in tokenMask, such as whitespace kinds 1 to 4, is dropped, and
      // scanning restarts at the next character.
      if ((tokenMask[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L)
      {
         matchedToken = fillToken();
         return matchedToken;
      }
      else
      {
         continue EOFLoop;
      }
   }
   // No kind matched, so the error reports where the scan stopped and what was read. Reading one
   // more character and backing up tests whether any input remains without consuming it.
   int error_line = inputStream.getEndLine();
   int error_column = inputStream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   try { inputStream.readChar(); inputStream.backup(1); }
   catch (java.io.IOException e1) { 
      EOFSeen = true; 
      error_after = curPos <= 1 ? "" : inputStream.GetImage(); 
      // At end of input the reported column moves past the last character, or to column 0 of the
      // next line after a line break.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      inputStream.backup(1);
      // error_after is empty when the scan read at most one character; otherwise it is the
      // stream's current image.
      error_after = curPos <= 1 ? "" : inputStream.GetImage();
   }
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
  }
}

/**
 * Adds a state to the set for the next character once per round; a state already stamped with the
 * current round is skipped. This stops self-looping states such as 12 or 89 from filling stateSet.
 */
private void addState(int state) {
   if (rounds[state] != round)
   {
      stateSet[newStateCnt++] = state;
      rounds[state] = round;
   }
}
/**
 * Copies nextStates entries from state to last inclusive without the round check, so a state can
 * appear twice. It requires state <= last.
 */
private void addStates(int state, int last)
{
   for (int[] ns = nextStates;; ++state)
   {
      stateSet[newStateCnt++] = ns[state];
      if (state == last)
         break;
   }
}
private void addTwoStates(int state1, int state2)
{
   addState(state1);
   addState(state2);
}
/**
 * Works like addStates, but each entry goes through addState, so duplicates within a round are
 * skipped.
 */
private void addNextStates(int start, int end)
{
   for (int[] ns = nextStates; ; ++start)
   {
      addState(ns[start]);
      if (start == end)
         break;
   }
}

}
