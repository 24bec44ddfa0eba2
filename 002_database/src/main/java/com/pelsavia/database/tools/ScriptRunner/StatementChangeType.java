package com.pelsavia.database.tools.ScriptRunner;

/**
 * The kind of change a script statement makes; ErrorValidation keys its accepted errors on it.
 */
public enum StatementChangeType {
    /**
     * Constant names must equal the upper-case verbs, since changeType looks them up with valueOf.
     */
    CREATE,
    DROP,
    ALTER,
    /** Any other statement, such as an insert or a grant. */
    OTHER
}
