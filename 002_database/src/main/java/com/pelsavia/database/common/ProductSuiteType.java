/*
 * Product suites, each holding a resource key; getLocalizedName resolves that key through
 * StringLocalizer on every call, so the text follows its current lookup.
 */
package com.pelsavia.database.common;

import com.pelsavia.database.common.locale.StringLocalizer;

public enum ProductSuiteType
{
    PM("dbmt.producttype.PM.name"),
    PPM("dbmt.producttype.PPM.name"),
    EXP("dbmt.producttype.EXP.name"),
    CMGR("dbmt.producttype.CMGR.name"),
    PP("dbmt.producttype.PP.name");
    
    private final String m_nameKey;
    
    private ProductSuiteType(String nameKey)
    {
        m_nameKey = nameKey;
    }
    
    public final String getLocalizedName()
    {
        return StringLocalizer.get(m_nameKey);
    }
}
