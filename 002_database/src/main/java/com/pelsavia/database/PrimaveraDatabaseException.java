/*
 * Checked exception for failures of the database tools, made with a message alone or with a
 * message and its cause.
 */
package com.pelsavia.database;

/**
 * Checked exception of the database tools.
 */
public class PrimaveraDatabaseException extends Exception
{
    public PrimaveraDatabaseException(String message)
    {
        super(message);
    }

    public PrimaveraDatabaseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
