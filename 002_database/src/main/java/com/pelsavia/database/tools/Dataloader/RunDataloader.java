/*
 * Command-line entry point that points a Dataloader at a source and a target connect string,
 * applies optional commit-count and table-list arguments, and runs the load. It can then prompt
 * for a new password and pass it to overwritePasswords. Logging goes to a file in the user's home
 * directory, set before anything else is logged. Each failing stage exits with its own code: -1
 * for fewer than two arguments, -2 when a connect string is rejected, and -3 when the run or the
 * password overwrite throws.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;

import java.io.Console;
import java.io.File;

public class RunDataloader
{
    public static final String LOG_FILE_NAME = "PrimaveraDataLoader.log";

    public static void main(String[] args)
    {
        boolean overwritePassword = false;
        String userHome = System.getProperty("user.home");
        // The log file is set first so that the usage message and any later errors are written to
        // it.
        Log.setLogFileName(userHome + File.separatorChar + LOG_FILE_NAME);

        if (args.length < 2)
        {
            Log.info("Usage: java -classpath dbtools.jar " + RunDataloader.class.getName() + " {Source String} {Target String} [tables:Table List] [commit:n]");
            System.exit(-1);
        }
        String sourceString = args[0];
        String targetString = args[1];

        Dataloader dataloader = new Dataloader();
        dataloader.addListener(new DAFImporterDataloaderListener());

        try
        {
            dataloader.setSourceConnectString(sourceString);
        }
        catch (DatabaseToolException e)
        {
            Log.error("Failure to set source: " + sourceString);
            System.exit(-2);
        }

        try
        {
            // Only the target string goes through ensurePassword; the source string is used
            // exactly as given.
            dataloader.setTargetConnectString(ensurePassword(targetString));
        }
        catch (DatabaseToolException e)
        {
            Log.error("Failure to set target: " + targetString);
            System.exit(-2);
        }

        if (args.length > 2)
        {
            for (int i = 2; i < args.length; i++)
            {
                // Optional arguments are key:value with a prefix match on the key, so
                // "commit:500", "com:500" and "COMMITS:500" all set a commit point of 500. An
                // argument with no colon or more than one colon is ignored unless it is exactly
                // passwordPrompt.
                String[] vals = args[i].split(":");

                if (vals.length == 2)
                {
                    if (vals[0].toLowerCase().startsWith("com"))
                    {
                        Log.info("Parameter COMMIT COUNT: " + vals[1].toLowerCase());
                        dataloader.setCommitPoint(Integer.parseInt(vals[1]));
                    }
                    else if (vals[0].toLowerCase().startsWith("tab"))
                    {
                        Log.info("Parameter TABLES: " + vals[1].toLowerCase());
                        // Table names are upper-cased and split on commas, so "tables:task,proj"
                        // adds TASK and PROJ.
                        String[] tabs = vals[1].toUpperCase().split(",");

                        for (String tab : tabs)
                        {
                            dataloader.addTable(tab);
                        }
                    }
                }
                else if (args[i].equals("passwordPrompt"))
                {
                    overwritePassword = true;
                }
            }
        }

        try
        {
            dataloader.run();

            // The prompt is reached only after run returns without throwing.
            if(overwritePassword)
            {
                String password = "";
                String confirmPassword = "";
                System.out.println("Please select a password for the P6 'admin' SuperUser account");
                // On the first pass both strings are empty, so no mismatch message is shown; on
                // later passes the message means the previous pair differed.
                do {
                    if(!(password.equals(confirmPassword)))
                    {
                       System.err.println("Passwords do not match.");
                    }

                    password = String.valueOf(System.console().readPassword("Password: "));
                    confirmPassword = String.valueOf(System.console().readPassword("Confirm Password: "));
                } while (!(password.equals(confirmPassword)));
                dataloader.overwritePasswords(password);
            }
        }
        catch (DatabaseToolException e)
        {
            Log.error("Dataloader Failure");
            System.exit(-3);
        }

        Log.info("Dataloader Complete");
    }

    /**
     * Splits the target at its first '@'. If the part before it has no '/', the user is asked for
     * a password on the console and it is inserted, so "admin@db" with "secret" becomes
     * "admin/secret@db". The target is returned unchanged when it has no '@', when the user part
     * already has a '/', or when the entered password is empty.
     */
    private static String ensurePassword(String target)
    {
        int at = target.indexOf("@");
        String username = (at < 0 ? "" : target.substring(0, at));
        String password = "";
        String tail = (at < 0 ? "" : target.substring(at));
        if (!username.contains("/") && target.contains("@"))
        {
            Console c = System.console();
            password = String.valueOf(c.readPassword("Password for " + username + ": "));
            if (!password.isEmpty())
                return username + "/" + password + tail;
        }
        return target;
    }
}
