package com.pelsavia.common.sqloptimizer;

import java.util.List;

/**
 * Parameterizes the table lists of select statements.
 */
public class SqlSelectTablesParamParser extends SqlBaseParamParser
{
	private static final String EMPTY_STRING = "";
	private static final String SPACE = " ";
	private static final String RIGHT_PAREN = ")";
	private static final String GROUP  = "GROUP";
	private static final String ORDER = "ORDER";
	private static final String WHERE = "WHERE";
	private static final String FROM = "FROM";
	private static final String SELECT = "SELECT";
	
	private String m_paramLabelPrefix = ":HS";
	private String m_tableName = "";
	/**
	 * The position and counters live in fields, so a second parameterize call on the same instance
	 * starts at the end and adds nothing.
	 */
	private int m_currentIndex = 0;
	private int m_selectTablesCount = 0;

	/**
	 *  SqlSelectTablesParamParser Constructor
	 */
	public SqlSelectTablesParamParser(List<String> tokenList) 
	{
		m_tokenList = tokenList;
	}
	
	
	/**
	 * Parameterize the table lists in the token list.
	 */
	public void parameterize()
	{
		String currentToken;
		boolean selectTablesPartFound = false;
		
		while ((m_currentIndex < m_tokenList.size()) )
		{
			currentToken = m_tokenList.get(m_currentIndex);
			currentToken = currentToken.trim();
			
			if ( selectTablesPartFound || isStartToken(currentToken) )
			{
				if ( isEndToken(currentToken) ) //End of Select Tables Part.
				{
					// A SELECT ending a table list keeps the gathered names without a label; the
					// other end tokens add an :HS label.
					boolean noParamRequired = currentToken.equalsIgnoreCase("SELECT");
					if ( !EMPTY_STRING.equals(m_tableName)) {
						setTokenAt(m_currentIndex,noParamRequired);
					}
					selectTablesPartFound = false;
					m_currentIndex++;
					continue;
				}
				else
				{
					selectTablesPartFound = true;
					if ( ",".equals(currentToken) || isStartToken(currentToken) ) {
						if ( ",".equals(currentToken) ) {
							setTokenAt(m_currentIndex,false);
							m_currentIndex++;
						}
					}
					else {
						// Table tokens are removed and joined into m_tableName until a comma or
						// end token flushes them.
						m_tableName += m_tokenList.get(m_currentIndex);
						m_tokenList.remove(m_currentIndex);
						continue;
					}
					
				}
			}
			m_currentIndex++;
		}

		// A table list that runs to the end of the tokens is flushed with a label at the end.
		if ( selectTablesPartFound ) {
			setTokenAt(m_currentIndex,false);
		}
	}


	/**
	 * Is Token a start of the Query.
	 * The  Start is always "FROM".
	 * @param currentToken
	 * @return TRUE if first token else FALSE.
	 */
	
	private boolean isStartToken(String currentToken)
	{
		return FROM.equalsIgnoreCase(currentToken);
	}

	

	/**
	 * Method to decide whether the given token is the
	 * members of Where, Order, Group, rightparen and Select.
	 * @param currentToken(as shown in the method)
	 * @return boolean If the string clause is found to be one among the end tokens
	 */
	private boolean isEndToken(String currentToken)
	{
		return WHERE.equalsIgnoreCase(currentToken) || 
		ORDER.equalsIgnoreCase(currentToken) || 
		GROUP.equalsIgnoreCase(currentToken) || 
		RIGHT_PAREN.equalsIgnoreCase(currentToken) ||
		SELECT.equalsIgnoreCase(currentToken);
	}
	
	
	private void setTokenAt(int atPos,boolean noParam) 
	{
		if ( noParam ) {
			//
			// This scenario occurs when we hit a SELECT and have a valid tablename...
			// we need to preserve the valid tablename during SELECT scenario!
			//
			m_tokenList.add(atPos,SPACE + m_tableName.trim() + SPACE);
		}
		else {
			m_selectTablesCount++;
			String paramName = m_paramLabelPrefix + m_selectTablesCount;
			// E.g. table "PROJ" with count 2 becomes the single token " PROJ :HS2 ".
			m_tokenList.add(atPos,SPACE + m_tableName.trim() + SPACE + paramName.trim() + SPACE);
		}
		m_tableName = "";
	}
	
}
