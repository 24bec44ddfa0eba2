package com.pelsavia.database.tools.ScriptRunner;

/**
 * Told by a ScriptRunner how a script run goes.
 */
public interface ScriptListener {
    /** Before the first statement runs. */
    void scriptBegin(ScriptEvent event);

    /** Before a statement is sent. */
    void statementBegin(ScriptEvent event);

    /** After a statement ran without error. */
    void statementComplete(ScriptEvent event);

    /** A statement failed with an error that is accepted; the script goes on. */
    void scriptEvent(ScriptEvent event);

    /** A statement failed with an error that is not accepted; the script stops. */
    void scriptError(ScriptEvent event);

    /** After the last statement ran. */
    void scriptComplete(ScriptEvent event);
}
