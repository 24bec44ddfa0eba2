package com.pelsavia.common.util;

import com.pelsavia.PhoenixException;

import java.util.HashSet;
import java.util.Set;

/**
 * Simple class to tokenise a filter string
 */
public class FilterTokenizer {

    /**
     * Constructor
     */
    public FilterTokenizer(String sFilter) {
        m_filter = (sFilter == null) ? "" : sFilter;
        m_length = m_filter.length();
        m_startPos = skipSpace(0);
        m_keyIdentifiers = null;
    }

    /**
     * Constructor with key identifiers
     *
     * @param sFilter
     * @param keyIdentifiers
     */
    public FilterTokenizer(String sFilter, String[] keyIdentifiers) {
        this(sFilter);
        m_keyIdentifiers = keyIdentifiers;
    }

    /**
     * Are there any more tokens
     */
    public boolean hasMoreTokens() {
        return m_startPos < m_length;
    }

    /**
     * Is the next token a (legal) field name
     */
    public boolean isFieldName() {
        // Callers must check hasMoreTokens first; at the end of the filter charAt throws
        // StringIndexOutOfBoundsException.
        char c = m_filter.charAt(m_startPos);
        return isLegalFieldStartChar(c);
    }

    /**
     * Look at the next token but don't advance to it
     */
    public String peekToken() throws PhoenixException {
        // save current position
        int prevStartPos = m_startPos;
        int prevEndPos = m_endPos;

        // peek token and advance current position to point to next token
        getNext();
        // getNext only sets m_endPos, so the substring starts at the current position and no
        // trailing whitespace is skipped here.
        String sToken = m_filter.substring(m_startPos, m_endPos);

        // restore previous position
        m_startPos = prevStartPos;
        m_endPos = prevEndPos;

        return sToken;
    }

    /**
     * Returns any legal filter token
     */
    public String nextToken() throws PhoenixException {
        getNext();
        String sToken = m_filter.substring(m_startPos, m_endPos);
        m_startPos = skipSpace(m_endPos);
        return sToken;
    }

    /**
     * Returns any legal filter token. If the token is an SQL keyword,
     * its uppercase equivalent will be returned.
     * 
     * The first element of the bIsIdentifierOut array indicates whether the
     * returned token is considered an identifier; the following elements
     * indicate which key identifier (if any) the token starts with.
     */
    public String nextToken(boolean[] bIsIdentifierOut) throws PhoenixException {

        bIsIdentifierOut[0] = false;

        getNext();
        String sToken = m_filter.substring(m_startPos, m_endPos);
        // Unlike the one-argument nextToken, whitespace after the token is not skipped, so the
        // next call may return a run of spaces as its own token.
        m_startPos = m_endPos;
        // Keyword and key identifier checks use the trimmed upper-case form, while the returned
        // token keeps its case unless it is an SQL keyword.
        String sTrim = sToken.trim().toUpperCase();

        // A token that doesn't start with a letter or underscore is returned unchanged and the
        // flags after the first are left as they were.
        if (isLegalFieldStartChar(sToken.charAt(0))) {

            if (!(isSQLKeyWord(sTrim))) {

                bIsIdentifierOut[0] = true;

                // Check key identifiers
                if ((m_keyIdentifiers != null) &&
                    (bIsIdentifierOut.length == (m_keyIdentifiers.length + 1))) {

                    boolean keyIdentifierFound = false;
                    for (int i = 0, j = 1; i < m_keyIdentifiers.length; i++, j++) {

                        bIsIdentifierOut[j] = false;

                        // Only the first matching key identifier is flagged, so order the
                        // identifiers from most to least specific when one is a prefix of another.
                        if ((!keyIdentifierFound) && sTrim.startsWith(m_keyIdentifiers[i])) {
                            bIsIdentifierOut[j] = true;
                            keyIdentifierFound = true;
                        } else
                            bIsIdentifierOut[j] = false;
                    }
                }
            } else {
                sToken = sToken.toUpperCase();
            }
        }
        return sToken;
    }

   /**
    * Scan for next token, determined by its first char
    */
    private void getNext() throws PhoenixException {
        // Precondition: m_startPos < m_length, otherwise charAt throws.
        char c = m_filter.charAt(m_startPos);
        if (isLegalFieldStartChar(c)) {
            m_endPos = skipFieldNameChar(m_startPos+1);
        }
        else if (c == '"') {
            m_endPos = skipToChar(m_startPos+1,'"') + 1;
            if (m_endPos > m_length) {
                throw new PhoenixException("Quoted text not ended");
            }
        }
        else if (c == '\'') {
            m_endPos = skipApos(m_startPos + 1);
        }
        else if (isDigit(c)) {
            m_endPos = skipDigit(m_startPos + 1);
        }
        else if (c == '(') {
            // A plain '(' is a one-char token; "(select ...)" is returned whole as one token, up
            // to its matching ')'.
            m_endPos = m_startPos + 1;
            int ns = skipSpace(m_endPos);
            if ((ns < m_length) && isLegalFieldStartChar(m_filter.charAt(ns))) {
                int ne = skipFieldNameChar(ns + 1);
                String sn = m_filter.substring(ns,ne);
                if (sn != null) {
                    if ("select".equalsIgnoreCase(sn)) {
                        m_endPos = skipPair(ne,'(',')');
                        if (m_endPos > m_length) {
                            throw new PhoenixException("Quoted text not ended");
                        }
                    }
                }
            }
        }
        else if (c == '/') {
            if ((m_startPos < (m_length - 1)) && (m_filter.charAt(m_startPos + 1) == '*')) {
                m_endPos = m_filter.indexOf("*/",m_startPos + 2);

                if (m_endPos < 0) {
                    throw new PhoenixException("Comment not ended");
                } else {
                    // Move end position past comment terminator
                    m_endPos += "*/".length();
                }

            } else
                m_endPos = m_startPos + 1;
        } else if ((c == '=')  || (c == '+') || (c == '-') ||
                   (c == ',') || (c == ')') || (c == '?') || (c == '{') || (c == '}')) {
            m_endPos = m_startPos + 1;
        } else if ((c == '<') || (c == '>') || (c == '!')) {
            m_endPos = m_startPos + 1;
            if (m_endPos >= m_length) {
                // A trailing '<', '>' or '!' is a one-char token; otherwise it joins a following
                // '=', e.g. "<=" or "!=".
                return;
            }
            c = m_filter.charAt(m_endPos);
            if (c == '=') {
                m_endPos++;
            }
        }
        else if (c == '|') {
            m_endPos = m_startPos + 1;
            if (m_endPos >= m_length) {
                return;
            }
            c = m_filter.charAt(m_endPos);
            if (c == '|') {
                m_endPos++;
            }
        } else if (c == '*') {
            m_endPos = m_startPos + 1;
            if (m_endPos >= m_length) {
                return;
            }
            c = m_filter.charAt(m_endPos);
            if (c == '=') {
                m_endPos++;
            }
        } else if ((c == ' ') || (c == '\n') || (c == '\t')) {
            // m_endPos still holds the previous token's end, so this only works if that end is at
            // or before the current position.
            m_endPos = skipSpace(m_endPos);
        } else {
            throw new PhoenixException("FilterTokenizer.getNext: Illegal token:" + c);
        }
    }

    /**
     * Skip to next specified char
     */
    private int skipToChar(int p, char ch) {
        while (p < m_length) {
            char c = m_filter.charAt(p);
            if (c == ch)                return p;
            p++;
        }
        return p;
    }

    /**
     * Skip chars that make up a field name
     */
    private int skipFieldNameChar(int p) {
        while (p < m_length) {
            char c = m_filter.charAt(p);
            if (!isLegalFieldNameChar(c))        return p;
            p++;
        }
        return p;
    }

    /**
     * Skip digits that make up a numeric constant
     */
    private int skipDigit(int p) {
        while (p < m_length) {
            char c = m_filter.charAt(p);
            if (!(isDigit(c) || c == '.'))        return p;
            p++;
        }
        return p;
    }

    /**
     * Skip chars that make up an apostrophe string constant
     */
    private int skipApos(int p) {
        while (p < m_length) {
            char c = m_filter.charAt(p);
            if (c == '\'') {
                // Two apostrophes in a row are an escaped quote inside the literal, e.g. 'it''s'
                // is one token.
                if ((p < m_length - 1) && (m_filter.charAt(p + 1) == '\'')) {
                    p += 2;
                } else {
                    return p + 1;
                }
            } else {
                p++;
            }
        }
        // An unterminated literal runs to the end of the filter.
        return p;
    }

    /**
     * Skip spaces
     */
    private int skipSpace(int p) {
        while (p < m_length) {
            char c = m_filter.charAt(p);
            if ((c == ' ') || (c == '\n') || (c == '\t'))
                p++;
            else
                return p;
        }
        return p;
    }

    /**
     * Skip an opening/closing pair of chars (ignoring strings)
     */
    private int skipPair(int p, char left, char right) {
        // iLevel counts nested pairs opened after the start, so the call must begin just inside an
        // already-open left char.
        int iLevel = 0;
        while (p < m_length) {
            char c = m_filter.charAt(p);
            if (c == right) {
                if (iLevel == 0) return p + 1;
                iLevel--;
            }
            else if (c == left) {
                iLevel++;
            }
            else if (c == '"') {
                // Quoted text is stepped over so brackets inside strings don't change the nesting
                // level; an escaped '' closes and reopens the quote.
                p = skipToChar(p + 1,'"');
            }
            else if (c == '\'') {
                p = skipToChar(p + 1,'\'');
            }
            p++;
        }
        return p;
    }

    /**
     * Returns whether the specified character is a legal field name character
     *
     */
    public boolean isLegalFieldNameChar(char c) {
        // '.' and ':' are allowed after the first char, so "a.b" or "x:y" is read as one field
        // name.
        return (isLetter(c) ||
                (c == '_') ||
                (c == '.') ||
                (isDigit(c)) ||
                (c == ':'));
    }

    /**
     * Returns whether the specified character is a legal first character in
     * a field name.
     *
     */
    public boolean isLegalFieldStartChar(char c) {
        // Only ASCII letters count; accented or other Unicode letters are rejected as illegal
        // tokens.
        return (isLetter(c) || (c == '_'));
    }

    /**
     * Utility routines
     */
    public boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') ||
               (c >= 'A' && c <= 'Z');
    }

    public boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }


    // SQL Key words that are never treated as identifiers
   private static Set<String> KEY_SQL_TOKENS = new HashSet<>();

   static {
       KEY_SQL_TOKENS.add("OR");
       KEY_SQL_TOKENS.add("AND");
       KEY_SQL_TOKENS.add("IN");
       KEY_SQL_TOKENS.add("NOT");
       KEY_SQL_TOKENS.add("IS");
       KEY_SQL_TOKENS.add("LIKE");
       KEY_SQL_TOKENS.add("NULL");
   }

    public static boolean isSQLKeyWord(String token) {
        // The match is case-sensitive, so callers must pass the upper-case form.
        return KEY_SQL_TOKENS.contains(token);
    }

    /**
     * secondary key identifiers
     */
    protected String[] m_keyIdentifiers;

    //-----------------------------------------------------------------------
    // Filter and parsing state
    //-----------------------------------------------------------------------

   // member variables used
   private String m_filter;
   private int m_length;
   private int m_startPos;
   private int m_endPos;
}
