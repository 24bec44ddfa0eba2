package com.pelsavia.common.sqloptimizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base parameter parser
 *
 */
public class SqlBaseParamParser implements IParamParser
{
	/**
	 * Subclasses fill this with entries of the form label=value, one per replaced literal.
	 */
	protected List<String> m_paramList = new ArrayList<String>();
	protected List<String> m_tokenList = new ArrayList<String>();
	protected String m_sqlText;

	public void clear()
	{
		m_paramList.clear();
		m_tokenList.clear();
	}

    /**
     * Helps to Tokenize the tokens.
     */ 
	protected void Tokenize()
	{
	}

    /**
     * Getter method to obtain tokens.
     *@return the tokens.
     */ 
	@Override
	public List<String> getTokenList()
	{
		// Subclasses may build the token list lazily here, so callers should get tokens through
		// this getter rather than reading the field.
		Tokenize();
		return m_tokenList;
	}

    /**
     * Getter method to obtain parameters.
     *@return parameter list.
     */ 
	@Override
	public List<String> getParamList()
	{
		return m_paramList;
	}

    /**
     * Method to parametrize; does nothing in the base parser.
     */ 
	@Override
	public void parameterize()
	{
	}

    /**
     * Getter method to obtain the SQL text.
     *@return sql text.
     */ 
	@Override
	public String getSqlText()
	{
		return m_sqlText;
	}
}
