package com.pelsavia.database.tools.ScriptRunner;

/**
 * What a ScriptRunner tells its listeners: the statement concerned (null for the script-wide
 * events), a message, and the counts so far.
 */
public class ScriptEvent {
    /**
     * The statement is null for scriptBegin and scriptComplete. The message carries the SQL error
     * text only for scriptEvent and scriptError, and is null otherwise.
     */
    private final ScriptStatement m_statement;
    private final String m_message;
    private final int m_processedStatements;
    private final int m_warningStatements;

    /**
     * The counts exclude the statement the event is about until that statement has finished. At
     * statementBegin, for example, it is not yet counted.
     */
    public ScriptEvent(ScriptStatement statement, String message, int processedStatements, int warningStatements) {
        m_statement = statement;
        m_message = message;
        m_processedStatements = processedStatements;
        m_warningStatements = warningStatements;
    }

    public ScriptStatement getScriptStatement() {
        return m_statement;
    }

    public String getMessage() {
        return m_message;
    }

    /**
     * @return the number of statements run so far, those whose error was accepted included.
     */
    public int getProcessedStatements() {
        return m_processedStatements;
    }

    /**
     * @return the number of statements whose error was accepted.
     */
    public int getWarningStatements() {
        return m_warningStatements;
    }
}
