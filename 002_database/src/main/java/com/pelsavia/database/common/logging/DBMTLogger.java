/*
 * Puts the channel in brackets before each message, for example "[USER] Unable to import x", and
 * passes it to Log at the matching level. Overloads without a channel use USER.
 */
package com.pelsavia.database.common.logging;

/**
 * Logger of the database tools: writes through <code>Log</code>, naming the channel.
 */
public class DBMTLogger
{
    public static void info(String message)
    {
        info(Channel.USER, message);
    }

    public static void info(Channel channel, String message)
    {
        Log.info(format(channel, message));
    }

    public static void warn(String message)
    {
        Log.warn(format(Channel.USER, message));
    }

    public static void error(String message)
    {
        error(Channel.USER, message);
    }

    public static void error(Channel channel, String message)
    {
        Log.error(format(channel, message));
    }

    public static void error(Channel channel, String message, Throwable t)
    {
        Log.error(format(channel, message), t);
    }

    private static String format(Channel channel, String message)
    {
        return "[" + channel + "] " + message;
    }
}
