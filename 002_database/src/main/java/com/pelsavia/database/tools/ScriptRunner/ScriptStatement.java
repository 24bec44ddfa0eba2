package com.pelsavia.database.tools.ScriptRunner;

/**
 * One statement of a script, as sent to the database after the properties were put in place.
 */
public class ScriptStatement {
    /**
     * The text after substitution: trimmed, comments dropped, and with no ending ";" for plain
     * statements.
     */
    private final String m_sql;

    public ScriptStatement(String sql) {
        m_sql = sql;
    }

    /**
     * @return the SQL text sent for this statement.
     */
    public String getLastSQL() {
        return m_sql;
    }
}
