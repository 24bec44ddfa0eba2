package com.pelsavia.common.sqloptimizer;

import com.pelsavia.common.bo.DBType;

import java.util.List;

/**
 * Binds query hints in order to append optimizer related strings to SQL.
 */
public class SqlQueryHintBinding {

	public static final String QUERY_HINT = "QH";
	private final IParamParser m_parser;
	private final SqlQueryLibLookup m_queryLookupTable;
	private final DBType m_dbType;

	private boolean m_hintBound = false;
	public static boolean IS_CLIENT_SERVER = false;
	
	public SqlQueryHintBinding(IParamParser parser, SqlQueryLibLookup lookupTable,DBType dbType) 
	{
		this.m_parser = parser;
		this.m_queryLookupTable = lookupTable;
		this.m_dbType = dbType;
	}
	
	public void bindQuery() {
		// Reset first, so that any early return reports that no hint was bound.
		m_hintBound = false;
		
		// Get the sqlText from parser
		String sqlText = m_parser.getSqlText();
		
		// check if it is potentially containing a query with hint
		if ( !m_queryLookupTable.likelycontainsHintedQuery(sqlText) ) {
			return;
		}
		
		// Parse the query
		m_parser.parameterize();
		List<String> paramList = m_parser.getParamList();
		String lookupQry = SqlParamParserUtils.listToString(m_parser.getTokenList());
		List<String> hintList = m_queryLookupTable.getHintList(lookupQry);
		// If the lookup finds no hints the token list is left parameterized, but not rebound.
		if ( paramList == null || hintList == null ) {
			return;
		}
		
		// Hints are bound first and parameters second, so parameter labels placed in hint values
		// are also filled in.
		bindHints(hintList);
		bindHints(paramList);
		
		cleanNonMatches();
		
		m_hintBound = true;						
	}
	
	/**
	 * Returns the state of hint binding.
	 * 
	 * @return TRUE - if query hint is in place and bound to the query.  FALSE - 
	 * When there is no hint in place.
	 */
	public boolean isHintBound() {
		return m_hintBound;
	}

	/**
	 * Clean the non matched parameters
	 */
	private void cleanNonMatches()
	{
		// Leftover table and Oracle hint labels are cleared so they do not remain in the final SQL
		// text.
		cleanNonMatchedParams(":HS",50);
		cleanNonMatchedParams(":HO",30);
	}
	
	/**
	 * Clean non matched parameters
	 * @param paramName the Parameter
	 * @param maxCount the Max Count
	 */
	private void cleanNonMatchedParams(String paramName, int maxCount)
	{
		// Counting down stops a short label such as :HS1 from matching first inside :HS10 and
		// leaving a stray digit.
		for ( int i = maxCount; i > 0; i-- ) {
			SqlParamParserUtils.findAndReplace( m_parser.getTokenList(), paramName+i, "" );
		}
	}
	/**
	 * Binds the hints
	 * @param hintList the Hint List
	 */
	 
	private void bindHints(List<String> hintList) {
		// Compose the replace list to bind hint query
		// Iterate from the last element to the first
		 
		for ( int i=hintList.size()-1  ; i >=0; i-- ) {
			String hint = hintList.get(i);
			// Only the first "=" separates name from value; the loop below puts the other "=" back
			// into the value.
			String[] hintParam = hint.split("=");
			if ( hintParam.length >= 2 ) {
				String hintValue = hintParam[1];
				for ( int j=2; j < hintParam.length; j++ ) {
					hintValue += ("=" + hintParam[j]);
				}
								
				if ( hintParam[0].equalsIgnoreCase(QUERY_HINT ) ) {
					bindQHToken(hintValue);
				}
				else {												
					SqlParamParserUtils.findAndReplace( m_parser.getTokenList(), hintParam[0], hintValue );
				}
			}
		}
	}

    /**
     * Method to Bind Token value
     * @param value the token value.
     */ 
	private void bindQHToken(String value) 
	{
		List<String> tokenList = m_parser.getTokenList();
		
		if ( m_dbType == DBType.Oracle ) {
			for ( int i=0; i<tokenList.size(); i++ ) {
				String token = tokenList.get(i);
				if ( "SELECT".equalsIgnoreCase(token) ) {
					// On Oracle the hint goes straight after the first SELECT only; other database
					// types get no QH hint.
					tokenList.add(i+1, " " + value);
					return;
				}
			}
		}
		else if ( m_dbType == DBType.SqlServer ) {
			tokenList.add(tokenList.size(), " ");
			tokenList.add(tokenList.size(), value);
		}
	}

    /**
     * Returns the query text with the hints bound.
     */ 	
	public String getHintedQuery()
	{
		return SqlParamParserUtils.listToString(m_parser.getTokenList());
	}

	/**
	 * The getter method fo the flag
	 * @return TRUE if the client/server flag is set.
	 */
	public static boolean isClientServer()	{
		return IS_CLIENT_SERVER;
	}

	 /**
     * method to set Client Server
     * @param isClient a boolean value
     */ 	 
	public static void setClientServer(boolean isClient) {
		IS_CLIENT_SERVER = isClient;
	}
}
