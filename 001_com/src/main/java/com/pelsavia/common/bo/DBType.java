package com.pelsavia.common.bo;

/**
 * The database servers a query can be written for.
 */
public enum DBType
{
    /**
     * CPPExportLogKeys gives a different query text for each constant, as CommonUtilTest checks.
     */
    Oracle,
    SqlServer
}
