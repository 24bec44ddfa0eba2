/*
 * Logs ScriptRunner progress: each statement before it runs, with passwords masked; ignored
 * statements as warnings; the completion of each statement; and the processed and warning counts
 * at the end.
 */
package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.common.logging.Log;

public class RunScriptListener implements ScriptListener {

    public void statementBegin(ScriptEvent event) {
        String regexpL = "(?i)identified by .*";
        String regexpC = "IDENTIFIED BY .*";
        String replacementL = "identified by ***";
        String replacementC = "IDENTIFIED BY ***";
        // The case-insensitive pattern rewrites everything from IDENTIFIED BY to the end of the
        // line, so "CREATE USER bob IDENTIFIED BY pw" is logged as "CREATE USER bob identified by
        // ***".
        String masked = event.getScriptStatement().getLastSQL().replaceAll(regexpL, replacementL);
        String sql = masked.replaceAll(regexpC, replacementC);
        // Don't write out the database link and passwords
        if (sql.toUpperCase().startsWith("CREATE DATABASE LINK")) {
            sql = "CREATE DATABASE LINK...";
        }
        Log.debug("Running SQL : " + sql);

    }

    public void scriptBegin(ScriptEvent event) {
    }

    public void scriptError(ScriptEvent event) {
    }

    public void scriptEvent(ScriptEvent event) {

        Log.warn("Warning: Statement was ignored: " + event.getMessage());
    }

    public void statementComplete(ScriptEvent event) {
        Log.info("Statement Complete");
    }

    public void scriptComplete(ScriptEvent event) {

        Log.info("Statements Processed: " + String.valueOf(event.getProcessedStatements()));
        Log.info("Warnings: " + String.valueOf(event.getWarningStatements()));
    }
}
