/*
 * Splits a text into tokens around keywords found at each position, matching case-insensitively
 * and preferring the longest keyword, and hands them out through the Enumeration methods or
 * getTokenList. The constructor runs tokenize at once, which fills one list and a buffer; toString
 * returns the buffer, the concatenation of all tokens, where keyword tokens carry the keyword's
 * own casing rather than the text's.
 */
package com.pelsavia.common.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

@Deprecated
public class SimpleTokenizer implements Enumeration<String> {

    private static final String SPACE = " ";
    private static final String EMPTY = "";

    private final List<String> m_tokenList = new ArrayList<>();

    private final String m_strText;
    private final String m_upperCasedStrText;
    private String [] m_keyWords;
    private String [] m_keyWordsUppercase;
    private final StringBuilder m_tokenListBuffer = new StringBuilder(64);
    // position of the next token returned by nextElement()
    private int m_nextIndex;

    private static final boolean s_includeKeywords = true;
    private static String [] m_defaultKeyWords = { 
    	SPACE, "=", "<>", ">", "<", ">=", "<=", "(", ")", 
    	",", "!=", "\n", "\r", "\t" 
    };

    public SimpleTokenizer(String strText, String [] keyWords) {
    	this(strText, keyWords, s_includeKeywords);
    }

    /**
     * When bIncludeKeywords is false the keyword array also serves as its uppercase form, so
     * tokenizeSQL's symbol keywords are compared as given.
     */
    private SimpleTokenizer(String strText, String [] keyWords, boolean bIncludeKeywords) {
    	m_strText = strText;
        m_upperCasedStrText = strText.toUpperCase();
        if (bIncludeKeywords) {
        	m_keyWords = keyWords;
        	m_keyWordsUppercase = keyWords;
	        if (keyWords.length>0) {
	        	m_keyWordsUppercase = new String[keyWords.length];
		        for (int i=0; i<keyWords.length; i++)
		            m_keyWordsUppercase[i] = keyWords[i].toUpperCase();
	        }
        } else {
        	//assume all keywords are capitalized
        	m_keyWords = keyWords;
        	m_keyWordsUppercase = keyWords;
        }
    	tokenize();
    }

   public void tokenize() {
   	m_tokenListBuffer.setLength(0);
   	m_tokenList.clear();
   	// Resetting the index lets tokenize run again and restart the enumeration; the list from
   	// getTokenList is the same object and is cleared too.
   	m_nextIndex = 0;
       StringBuilder sb = new StringBuilder(64);
       int cnt = 0;
       // For "a>=1" the characters before a keyword collect in sb and are flushed when ">="
       // matches, giving "a", ">=", "1"; the final addToken always runs, so text ending in a
       // keyword such as "x)" gets a trailing "" token, and empty text yields one "".
       while(cnt < m_strText.length()) {
           String keyword = getValidKeyWordStringAtPos(cnt);
           if (!keyword.equals(EMPTY)) {
               if (!sb.toString().equals(EMPTY))
                   addToken(sb.toString());
               addToken(keyword);
               sb.setLength(0);
               if (keyword.equals(EMPTY) || keyword.equals(SPACE))
                   cnt++;
               else
                   cnt += keyword.length();
           }
           else {
               sb.append(m_strText.charAt(cnt));
               cnt++;
           }
       }

      // add the last token
      addToken(sb.toString());
	}

	private void addToken(String tknStr) {
		m_tokenList.add(tknStr);
		m_tokenListBuffer.append(tknStr);
	}

	@Override
	public boolean hasMoreElements() {
       return m_nextIndex < m_tokenList.size();
   }

	@Override
	public String nextElement() {
		if (m_nextIndex >= m_tokenList.size())
			throw new NoSuchElementException();
		// Each call returns the next token in list order and moves past it.
		return m_tokenList.get(m_nextIndex++);
	}

	@Override
    public String toString() {
		return m_tokenListBuffer.toString();
	}

	public List<String> getTokenList() {
		return m_tokenList;
	}


	public String getValidKeyWordStringAtPos(int startPosition) {
		String result = EMPTY;

        if (startPosition>m_strText.length())
            return result;

		int maxKeyWordLength = 0;
		int foundIndex = -1;
		// Ties keep the earliest keyword because only a strictly longer match replaces the current
		// one, so an empty keyword is never chosen.
		for (int i=0; i<m_keyWords.length; i++) {
            String keyWord = m_keyWordsUppercase[i];
			if (m_upperCasedStrText.startsWith(keyWord, startPosition)) {
				if (maxKeyWordLength < keyWord.length()) {
					result = keyWord;
					foundIndex = i;
					maxKeyWordLength = keyWord.length();
				}
			}
		}

		if (foundIndex>=0)
			result = m_keyWords[foundIndex]; //to preserve the case of the keyword as given
		return result;
	}


	public static List<String> tokenizeSQL(String sqlText) {
		// The tokenizer's own list is returned, so callers receive the live list and may change
		// it.
		SimpleTokenizer st = new SimpleTokenizer(sqlText, m_defaultKeyWords, false);
		return st.getTokenList();
	}
}
