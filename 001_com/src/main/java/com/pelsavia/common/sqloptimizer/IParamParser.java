/*
 * Contract for SQL parsers: call parameterize first, then read the rewritten tokens and extracted
 * parameters.
 */
package com.pelsavia.common.sqloptimizer;

import java.util.List;

/**
 * Parameter Parser interface.
 */ 
public interface IParamParser
{
	public void parameterize();
	public List<String> getTokenList() ;
	public List<String> getParamList();
	public String getSqlText();
 }
