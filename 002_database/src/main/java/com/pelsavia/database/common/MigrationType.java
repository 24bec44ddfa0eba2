/*
 * Two migration kinds, each carrying a label identical to its constant name, returned by
 * getMigrationType.
 */
package com.pelsavia.database.common;

public enum MigrationType
{
    P6("P6"), RDBMS("RDBMS");
    
    private final String m_migrationType;
    
    private MigrationType(String migrationType)
    {
        m_migrationType = migrationType;
    }
    
    public final String getMigrationType()
    {
        return m_migrationType;
    }
}
