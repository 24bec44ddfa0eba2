/*
 * Every level goes through one synchronized write, which stamps the local time and the level, adds
 * any stack trace, prints the line, and then appends it to the log file if a file name has been
 * set.
 */
package com.pelsavia.database.common.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each message, with its time and level, to standard output and,
 * once a log file name is set, appends it to that file too.
 */
public class Log
{
    /**
     * Null until setLogFileName is called; while it is null, messages go only to standard output.
     */
    private static String s_logFileName;

    public static synchronized void setLogFileName(String fileName)
    {
        s_logFileName = fileName;
    }

    public static void debug(String message)
    {
        write("DEBUG", message, null);
    }

    public static void info(String message)
    {
        write("INFO", message, null);
    }

    public static void warn(String message)
    {
        write("WARN", message, null);
    }

    public static void error(String message)
    {
        write("ERROR", message, null);
    }

    public static void error(String message, Throwable t)
    {
        write("ERROR", message, t);
    }

    /**
     * Synchronized, like setLogFileName, so that lines from different threads do not interleave
     * and each line sees a single file name. A line reads, for example, "yyyy-MM-dd HH:mm:ss WARN
     * message".
     */
    private static synchronized void write(String level, String message, Throwable t)
    {
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        line.append(' ').append(level).append(' ').append(message);
        if (t != null)
        {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // The stack trace follows the message on its own lines, and trim removes its trailing
            // line break.
            line.append(System.lineSeparator()).append(trace.toString().trim());
        }

        System.out.println(line);
        if (s_logFileName != null)
        {
            // The file is opened in append mode for each message and closed again, so a name
            // changed between messages takes effect at once.
            try (PrintWriter out = new PrintWriter(new FileWriter(s_logFileName, true)))
            {
                out.println(line);
            }
            catch (IOException e)
            {
                // A failed write is reported on standard error, and the message has already been
                // printed on standard output.
                System.err.println("Unable to write log file " + s_logFileName + ": " + e.getMessage());
            }
        }
    }
}
