package com.pelsavia.common.sqloptimizer;

import com.pelsavia.common.util.SimpleTokenizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser that splits a SQL statement into bind variable, select clause and IN clause parameters.
 */
public class SqlCBOParser extends SqlBaseParamParser
{	
	private final List<String> m_bindVariableParamList = new ArrayList<String>();
	private final List<String> m_inClauseParamList = new ArrayList<String>();
	private final List<String> m_selectClauseParamList = new ArrayList<String>();
	private boolean m_parameterized = false;
	private boolean m_tableParamParsingRequired = true;

	/**
	 * SqlCBOParser Constructor
	 * @param sqlText 
	 */
	public SqlCBOParser(String sqlText) 
	{
		// The token list stays null until Tokenize runs, which lets the newline cleanup change the
		// text before it is tokenized.
		m_sqlText = sqlText;
		m_tokenList=null;
	}
	
	/**
	 * SqlCBOParser Constructor
	 * @param tokenList 
	 */
	public SqlCBOParser(List<String> tokenList) 
	{
		m_tokenList = tokenList;
	}
	
	/**
	 * Helper method to Tokenize the SQL Statement
	 */
	@Override
	protected void Tokenize() {
		super.Tokenize();
		if (m_tokenList==null) {
			// Runs only while the list is still null, so a token list handed to the constructor is
			// never replaced.
			m_tokenList = SimpleTokenizer.tokenizeSQL(m_sqlText);			
		}
	}

	/**
	 * parameterize method will break the whole sql into, Bind Variable, Select Clause and IN Clause
	 * parameters separately and will put them into differrent categories. It resuses the select column,
	 * select tables and bind variable parsers.
	 */
	@Override
	public void parameterize() {
		// Guarded so that repeated calls neither re-run the sub-parsers on already rewritten
		// tokens nor append duplicate parameters.
		if ( !m_parameterized ) {
			// This must come before Tokenize; once tokens exist, later changes to the text are
			// ignored.
			cleanNonPrintableChars();
			Tokenize();
						
			// All three sub-parsers edit the same token list in place, so their order decides what
			// each one sees; column lists are folded into :COLS labels before tables and literals
			// are looked at.
			SqlSelectColumnParamParser parser = new SqlSelectColumnParamParser(m_tokenList);
			parser.parameterize();
			m_selectClauseParamList.addAll(parser.getParamList());

			if (m_tableParamParsingRequired ) {
				// This only rewrites tokens with :HS labels and adds no parameters here.
				SqlSelectTablesParamParser tblParser = new SqlSelectTablesParamParser(m_tokenList);
				tblParser.parameterize();
			}
			
			SqlParamParser paramParser = new SqlParamParser(m_tokenList);
			// Named labels such as :BN1 are needed here, because the IN clause split below looks
			// for the :INCL text.
			paramParser.setJDBCBinding(false);
			paramParser.parameterize();
			m_bindVariableParamList.addAll(paramParser.getParamList());
			
			// Bind variables are added before the IN clause split, so the combined list still
			// holds the :INCL entries.
			m_paramList.addAll(m_bindVariableParamList);
			m_paramList.addAll(m_selectClauseParamList);
			
			generateInClauseParamList();
			
			m_parameterized = true;
		}		
	}
	
	/**
	 * Gets the SelectClauseParamList.
	 * @return
	 */
	public List<String> getSelectClauseParamList()
	{
		return m_selectClauseParamList;
	}
	
	/**
	 * Clean out the \r and \n characters.
	 */
	private void cleanNonPrintableChars() {
		StringBuilder s = new StringBuilder(m_sqlText.length());
		for ( int i=0; i < m_sqlText.length(); i++ ) {
			char ch = m_sqlText.charAt(i);
			// Each line break becomes one space, so the text keeps its length and words on
			// different lines stay apart.
			if ( ch == '\r' || ch == '\n' ) {
				s.append(' ');
			} else {
				s.append(ch);
			}
		}
		
		m_sqlText = s.toString();
	}
	
	/**
	 * Gets the bindVariableParamList
	 * @return
	 */
	public List<String> getBindVariableParamList()
	{
		return m_bindVariableParamList;
	}
	
	/**
	 * Gets the inClauseParamList
	 * @return
	 */
	public List<String> getinClauseParamList()
	{
		return m_inClauseParamList;
	}
	
	public void setTableParamParsingRequired(boolean paramParsingRequired)
	{
		this.m_tableParamParsingRequired = paramParsingRequired;
	}
	
	/**
	 * Splits the bind variable into 2 separate lists - one for normal (non IN clause) bind variables 
	 * and other containing the IN clause bind variables.
	 */
	private void generateInClauseParamList()
	{
		// The index only moves forward when nothing is removed, so that the element shifted into
		// slot i is not skipped.
		for ( int i=0; i < m_bindVariableParamList.size(); ) {
			String curToken = m_bindVariableParamList.get(i);
			if (curToken.indexOf(":INCL") != -1) {
				m_inClauseParamList.add(curToken);
				m_bindVariableParamList.remove(i);				
			}
			else{
				i++;
			}				
		}		
	}	
}
