package com.pelsavia.database.common.logging;

/**
 * The audience a log message is meant for.
 */
public enum Channel
{
    /** Messages for the user of the tool. */
    USER,
    /** Messages for developers. */
    DEV
}
