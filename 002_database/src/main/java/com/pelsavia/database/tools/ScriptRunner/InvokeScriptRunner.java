/*
 * Runs one SQL script against a database given by a connection string and a script name, and
 * reports failure by throwing instead of exiting the process. start checks the arguments and that
 * the script path is an existing file, then execute opens a DatabaseConnection, gives it to a
 * ScriptRunner along with any override properties and a RunScriptListener, finds the script
 * through ScriptHelper.findScript and runs it. Override properties are kept in a static field, so
 * setProperties must be called before start, and they stay in effect for every later run.
 */
package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;

import java.io.File;
import java.net.URL;
import java.util.Properties;

public class InvokeScriptRunner {
    private static Properties scriptProperties;

    public static void start(String[] args) throws Exception {
        if (args.length < 2) {
            throw new Exception(InvokeScriptRunner.class.getSimpleName() + " failed.  Usage InvokeScriptRunner connect_string script_name");

        } else {
            File f = new File(args[1]);
            if ((f == null) || (f.isFile() == false)) {
                throw new Exception(InvokeScriptRunner.class.getSimpleName() + " failed.  File " + args[1] + " does not exist");
            } else {

                // execute returns false only for a DatabaseToolException; any other exception
                // propagates out of start unchanged.
                if (!new InvokeScriptRunner().execute(args)) {
                    throw new Exception(InvokeScriptRunner.class.getSimpleName() + " failed");
                }
            }
        }
    }

    private boolean execute(String[] args) throws Exception {
        String connectstring = args[0];
        String scriptname = args[1];
        ScriptRunner sr;

        DatabaseConnection dbconn = new DatabaseConnection(connectstring);

        try {
            sr = new ScriptRunner();
            sr.setDbconn(dbconn);

            if (scriptProperties != null) {
                Log.info("Using Override Properties");
                sr.setExtendedProperties(scriptProperties);
            }
            // The script is found by name through ScriptHelper, separately from the file check in
            // start; a null result ends the run as a failure.
            URL url = ScriptHelper.findScript(sr, scriptname);

            if (url == null) {
                throw new DatabaseToolException("No Script Found");
            }

            Log.info("Running Script: " + scriptname);
            sr.setScriptUrl(url);
            sr.addListener(new RunScriptListener());
            sr.run();
        } catch (DatabaseToolException e) {
            e.printStackTrace();
            if (e.getSql().length() > 0) {
                Log.error(e.getSql());
            }
            Log.error("Script Failed");
            return false;
        } finally {
            // The connection is closed on success, on a caught DatabaseToolException, and also
            // when any other exception escapes.
            dbconn.close();
        }

        Log.info("Script Succeeded");
        return true;

    }

    public static void setProperties(Properties p) {
        Log.info("Setting override properties");
        scriptProperties = p;
    }

}
