package com.pelsavia.common.sqloptimizer;

import java.util.List;

/**
 * Interface pattern to design look up file.
 */ 
public interface SqlQueryLibLookup 
{
	public List<String> getHintList(String query);	
	public List<String> getHintList();
	public boolean likelycontainsHintedQuery(String sqlText);
}
