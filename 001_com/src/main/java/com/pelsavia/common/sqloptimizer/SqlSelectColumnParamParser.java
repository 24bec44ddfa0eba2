package com.pelsavia.common.sqloptimizer;

import java.util.List;

/**
 * Parameterizes the column lists of select statements.
 */
public class SqlSelectColumnParamParser extends SqlBaseParamParser
{	
	private static final String EMPTY_STRING = "";
	private static final String SPACE = " ";
	private static final String EQUALS_SIGN = "=";
	private static final String FROM = "FROM";
	private static final String DISTINCT = "DISTINCT";
	private static final String SELECT = "SELECT";
	private static final String UNION = "UNION";
	
	private static final String PARAM_LABEL_PREFIX = ":COLS";
	private static final String ORACLE_PARAM_LABEL_PREFIX = ":HO";

	/**
	 * Constructor of Indicator that it has a list of tokens
	 * @param  tokenList
	 */
	public SqlSelectColumnParamParser(List<String> tokenList) 
	{
		m_tokenList = tokenList;
	}
	
	/**
	 * Actual add the parameterization token.  The logic is to store all the select and its fields into 
	 * a list and later to build the whole :COLS# = <<column list>> token into the list.
	 */
	public void parameterize()
	{
		if ( m_tokenList == null || m_paramList == null ) {
			return;
		}
		
		boolean selectIsFound = false;
		boolean fieldPartIsFound = false;

		StringBuilder strippedOutFieldPart = new StringBuilder(32);

		int selectCount = 1;

		String currentToken; // the current token to evaluate for param'ing
		int i = 0; // Looping on the input m_tokenList to parameterize
		int columnSelectStatmentCount=0; // the nested select count within the field list
		int oracleHintCount = 0;
		while ( i < m_tokenList.size() )
		{
			currentToken = m_tokenList.get(i);

			// reset the Oracle hint count at each UNION
			if ( currentToken.equalsIgnoreCase(UNION) && !SqlQueryHintBinding.isClientServer() ) {
				oracleHintCount = 0;
			}

			if ( selectIsFound 
					|| currentToken.equalsIgnoreCase(SELECT)
					|| currentToken.equalsIgnoreCase(DISTINCT)
					|| currentToken.equalsIgnoreCase(FROM) )
			{
				if ( currentToken.equalsIgnoreCase(SELECT)
						|| currentToken.equalsIgnoreCase(DISTINCT) )
				{
					// A select/distinct found while already inside a field list
					// belongs to a sub select, e.g.
					// SELECT A, B, C, (SELECT DISTINCT D FROM ABC) FROM XYZ
					// so pull it into the strip out string and increase the counter
					if ( selectIsFound ) {
						// A leading DISTINCT of the outer field list is kept as a token, with a
						// leading space; one after the first field (e.g. COUNT(DISTINCT B)) is folded in.
						if ( currentToken.equalsIgnoreCase(SELECT) 
								|| ( currentToken.equalsIgnoreCase(DISTINCT) && ( columnSelectStatmentCount > 0 || fieldPartIsFound ) ) 
								){
							strippedOutFieldPart.append(m_tokenList.get(i));
							if ( !currentToken.equalsIgnoreCase(DISTINCT) ) {
								columnSelectStatmentCount++;
							}
							m_tokenList.remove(i);
							continue;
						} else if ( columnSelectStatmentCount == 0 ) {
							m_tokenList.set(i, SPACE + currentToken );
						}						
					} 
					
					// switch on the state toggle
					selectIsFound = true;
					fieldPartIsFound = false;
					strippedOutFieldPart.setLength(0);
				}
				else if ( currentToken.equalsIgnoreCase(FROM) ) // from clause is found
				{
					// Replace the stripped field list with its parameter before the "FROM"
					// <code>
					//   SELECT (field list)
					//   FROM ......
					//   <br> to <br>
					//   SELECT :COLS1
					//   FROM ......
					//
					// A FROM belonging to a sub select in the field list only
					// decreases the sub select counter.

					// skip the case that we are still in subselect clause
					if ( columnSelectStatmentCount != 0 ) {
						strippedOutFieldPart.append(m_tokenList.get(i));
						columnSelectStatmentCount--;
						m_tokenList.remove(i);
						continue;
					}
					
										
					String paramStr = PARAM_LABEL_PREFIX + selectCount; // :COLS1
					String oracleParamStr = EMPTY_STRING;
					// The first column list of each block gets no :HO label; later ones get :HO1,
					// :HO2 and so on.
					if ( oracleHintCount != 0 ) {
						oracleParamStr = ORACLE_PARAM_LABEL_PREFIX + oracleHintCount + "  ";
					}
					oracleHintCount++;
								
					m_tokenList.add(i, SPACE);
					// Adds three tokens, e.g. " ", ":HO1  :COLS2", " ", which the i += 3 below
					// then steps over.
					m_tokenList.add(i+1, oracleParamStr + paramStr);
					m_tokenList.add(i+2, SPACE);
					
					m_paramList.add( paramStr + EQUALS_SIGN + strippedOutFieldPart.toString().trim() );

					i += 3; // move to next token behind the change
					selectCount++;
					selectIsFound = false;
				}
				else if ( selectIsFound ) {
					currentToken = currentToken.trim();
					
					if ( !fieldPartIsFound ) {
						if ( !currentToken.equalsIgnoreCase(DISTINCT) && !currentToken.equals(EMPTY_STRING) ) {
							fieldPartIsFound = true;
						}						
					}
					
					if ( fieldPartIsFound ) {
						strippedOutFieldPart.append(m_tokenList.get(i));												
					}
					// Field tokens are removed from the list, so i does not move; leading DISTINCT
					// or blank tokens are simply dropped.
					m_tokenList.remove(i);
					continue;
				}
			}

			i++;
		}

		// Without a closing FROM, the field text is put back as one token at the end and no
		// parameter is recorded.
		if ( selectIsFound && strippedOutFieldPart.length() != 0 ) {
			m_tokenList.add( SPACE + strippedOutFieldPart.toString() );
		}
	}	
}
