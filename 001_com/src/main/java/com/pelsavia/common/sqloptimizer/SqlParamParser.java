package com.pelsavia.common.sqloptimizer;

import com.pelsavia.common.util.SimpleTokenizer;

import java.util.List;

/**
 * Parser for string, number and IN clause bind variables.
 */
public class SqlParamParser extends SqlBaseParamParser {
	
	String m_numParamLabelPrefix = ":BN";
	String m_stringParamLabelPrefix = ":BS";
	String m_inClauseParamLabelPrefix = ":INCL";
	boolean m_jDBCBinding = false;
	
	/**
	 * Constructor with SQL text.
	 * 
	 * @param sqlText the sqlText.
	 */
	public SqlParamParser(String sqlText) {
		m_sqlText = sqlText;
		m_tokenList = SimpleTokenizer.tokenizeSQL(m_sqlText);
	}
	
	/**
	 * Constructor with TOken List.
	 * 
	 * @param tokenList the tokens.
	 */
	public SqlParamParser(List<String> tokenList) {
		this.m_tokenList = tokenList;
	}
		
	/**
	 * Splits the SQL command into number,string and clause bindvariables.
	 * 
	 */
	@Override
	public void parameterize() {
		
		int stringCount = 0;
		int numberCount = 0;
		int inClauseCount = 0;
		String paramStr = "";
		boolean inClauseFound =false;
		boolean openBracketFound = false;
		String inClauseValues="";
		int i=0;
		// The list is changed while it is walked: IN values are removed and a label is inserted,
		// so i is moved by hand.
		while ( i < m_tokenList.size() ) {
			String currentToken = m_tokenList.get(i);
			// Once IN is seen, every later token goes to the IN branch until the closing
			// parenthesis or a SELECT resets the flag.
			if (!inClauseFound && !"IN".equalsIgnoreCase(currentToken)) {				
				if ( SqlParamParserUtils.isNumberLiteral(currentToken) ) {
					numberCount++;
					if ( m_jDBCBinding ) {//false for CBO
						paramStr = "?";
					} else {
						// Counters are per kind and start at 1, e.g. the second number literal
						// becomes :BN2.
						paramStr = m_numParamLabelPrefix + numberCount;
					}
					this.m_paramList.add(paramStr + "=" + currentToken);
					this.m_tokenList.set(i, paramStr);					
				}
				else if ( SqlParamParserUtils.isStringLiteral(currentToken) ) {
					stringCount++;
					if ( m_jDBCBinding ) {//false for CBO
						paramStr = "?";
					} else {
						paramStr = m_stringParamLabelPrefix + stringCount;
					}
					this.m_paramList.add(paramStr + "=" + currentToken);
					this.m_tokenList.set(i, paramStr);					
				}
			}
			else {
				//Parse IN Clause bindvariables			
				if ( !inClauseFound ) {							
					inClauseFound = true;
					inClauseValues = "";
					i++;
					continue;
				}						
				if ( "(".equalsIgnoreCase(currentToken)) {
					openBracketFound = true;
					i++;
					continue;
				}				
				if ( openBracketFound ) {					
					// For IN followed by a subquery, the flag is cleared and its literals are
					// labelled as normal from the next token on.
					if ( "SELECT".equalsIgnoreCase(currentToken)) {
						//this is from a subquery.. not a real IN clause. Ignore all
						inClauseFound = false;
					}
					else {
						if ( !")".equalsIgnoreCase(currentToken) ) {
							// Values are joined with no separator, e.g. tokens 1 , 2 give "1,2";
							// the parentheses themselves stay in the list.
							inClauseValues += currentToken;
							this.m_tokenList.remove(i);
							continue;
						}
						else {
							inClauseCount++;
							if ( m_jDBCBinding ) {//false for CBO
								paramStr = "?";
							} else {
								paramStr = m_inClauseParamLabelPrefix + inClauseCount;
							}
							this.m_paramList.add(paramStr + "=" + inClauseValues.trim());
							// The label goes in just before ")", so i then points at the ")" and
							// the i++ below steps past it.
							this.m_tokenList.add(i,paramStr);
							inClauseFound = false;							
						}
					}
				}
			}
			i++;
		}
	}	
	
	/**
	 * Tells whether the binding information for the statement is required or not.
	 * 
	 * @param binding - Holds the binding requirement (true or false)
	 */
	public void setJDBCBinding(boolean binding) 
	{
		this.m_jDBCBinding = binding;
	}
}
