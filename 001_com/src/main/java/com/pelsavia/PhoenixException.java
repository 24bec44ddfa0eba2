package com.pelsavia;

/**
 * Checked exception thrown by the common library when an operation fails.
 */
public class PhoenixException extends Exception
{
    public PhoenixException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported with the message.
     */
    public PhoenixException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
