package com.pelsavia.common.sqloptimizer;

import com.pelsavia.common.StrUtil;

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Utility classes parameterizing.
 */
public class SqlParamParserUtils {	
    /**
     * SqlParamParserUtils
     */
	public SqlParamParserUtils() {
	}	
    /**
     * Checks whether Tkn is a number value or not.
     * @param tkn - the token
     * @return TRUE if it is a number value, else FALSE.
     */
	public static boolean isNumberLiteral(String tkn) {
		tkn = tkn.trim();	
		try {
			// Anything Double accepts counts as a number, including forms such as "1e3" or "NaN".
			Double.parseDouble(tkn);
			return true;
		}catch(NumberFormatException e) {
			return false;
		}
	}
    /**
     * Obtain key for the given query.
     * @param sqlText - the sql txt.
     * @return - the key.
     */
	public static String getQuickKey(String sqlText) {
		String result = "";
		// The key is made of the tokens right after each FROM, joined with nothing between them;
		// e.g. "select a from t1, t2" gives "T1".
		StringTokenizer st = new StringTokenizer(sqlText.toUpperCase(), " ,()\t\n\r\f");		
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();			
			if ( "FROM".equalsIgnoreCase(nextToken) && st.hasMoreTokens()) {
				result += st.nextToken();
			} 
		}		
		return result;
	}
    /**
     * Checks whether the passed tkn starts and ends with a single quote.
     * @param tkn the Token.
     * @return true if both ends are single quotes.
     */
	public static boolean isStringLiteral(String tkn) {
		tkn = tkn.trim();
		boolean result = false;		
		if (tkn.length() > 0) {
			// A lone quote "'" also passes, since its first and last character are the same.
			result = tkn.charAt(0) == '\'' && tkn.charAt(tkn.length()-1) == '\'';
		}		
		return result;
	}

    /**
     * Converts Token List to String format.
     * @param tokenList the token list
     * @return the String value.
     */
	public static String listToString(List<String> tokenList) {
		StringBuilder result = new StringBuilder(tokenList.size() * 8);
		for ( String token : tokenList ) {
			result.append(token);
		}
		
		return result.toString();
	}
    /**
     * Method to replace the object with values
     * @param listObj the Token List Object
     * @param param the Parameter.
     * @param value the Value.
     * @return TRUE if the replace operation is successful.
     */
	public static boolean findAndReplace(List<String> listObj, String param, String value ) {
		boolean result = false;
		for ( int i=0 ; i < listObj.size(); i++ ) {
			String token = listObj.get(i);
			if ( token.indexOf(param) != -1 ) {
				// The colon is only added once the raw name has matched, so the search text and
				// the replaced text can differ.
				if ( param.charAt(0) != ':' ) 
					param = ":" + param;
				// Replace occurrences of the parameter within the token
               token = StrUtil.searchAndReplace(token, param, value, Locale.ENGLISH, true, false);
               listObj.set(i, token);
				result = true;
			}
		}		
		return result;
	}
	
	/**
	 * Replaces end of line and tab tokens with spaces and removes
	 * consecutive space tokens.
	 * 
	 * @param listObj - Token List object.
	 */
	public static void fixQuerySpaces(List<String> listObj) {
		// Edits the caller's list in place; only whole tokens that are exactly a line break or tab
		// are replaced.
		List<String> tokenList = listObj;
		int i = 0;
		String curToken = "";
		String prevToken = "";
		
		while ( i < tokenList.size() ) {
			curToken = tokenList.get(i);
			
			if (  "\n".equals(curToken) || "\r".equals(curToken) ||  "\t".equals(curToken) ) {
				tokenList.set(i, " ");
			}
			else if ( " ".equals(curToken)) {
				prevToken = "";
				if ( i-1 >= 0 ) {
					prevToken = tokenList.get(i-1);
				}
				
				// A space is removed only when the token before it is also a space, so runs shrink
				// to a single space.
				if ( " ".equals(prevToken)) {
					tokenList.remove(i);
					continue;				
				}
			} 
			
			i++;
		}
	}

    /**
     * Obtain bind Variable Values as a String
     * @param listObj the Token List
     * @param delimiter the delimiter
     * @return the String Object.
     */
	public static String getBindVarValuesAsString(List<String> listObj, String delimiter) 
	{
		StringBuilder result = new StringBuilder();
		List<String> tokenList = listObj;
		String curToken;
		
		for ( int i=0; i < tokenList.size(); i++ ) {
			curToken = tokenList.get(i);
			int eqPos = curToken.indexOf('=');
			if ( eqPos != -1 ) {
				// Only the part after the first "=" is kept, so values that contain "=" stay
				// whole.
				curToken = curToken.substring(eqPos+1);
				if ( result.length() == 0 ) {
					result.append(curToken);
				} else {
					result.append(delimiter).append(curToken);
				}
			}
		}	
		
		return result.toString();
	}
}
