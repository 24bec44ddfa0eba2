/*
 * Command-line entry point that runs one named SQL script against the database given by a
 * connection string. It opens a DatabaseConnection, gives it to a ScriptRunner, finds the script
 * through ScriptHelper.findScript and runs it, with a RunScriptListener doing the logging.
 */
package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;

import java.net.URL;
import java.sql.SQLException;

public class RunScript {

    public static void main(String[] args) {

        if (args.length < 2) {
            Log.info("Usage: java -classpath dbtools.jar " + RunScript.class.getName() + " {Source String} {Script Name}");
            // Missing arguments end the process with status -1 before any connection is opened.
            System.exit(-1);
        }

        String connectstring = args[0];
        String scriptname = args[1];

        ScriptRunner sr;

        try {
            sr = new ScriptRunner();

            DatabaseConnection dbconn = new DatabaseConnection(connectstring);
            sr.setDbconn(dbconn);

            URL url = ScriptHelper.findScript(sr, scriptname);

            if (url == null) {
                throw new DatabaseToolException("No Script Found");
            }

            Log.info("Running Script: " + url.getPath());
            sr.setScriptUrl(url);
            sr.addListener(new RunScriptListener());
            sr.run();
        } catch (SQLException e) {
            Log.error("Script Failed with SQL Exception");
            Log.error(e.getMessage());
            System.exit(-1);
        } catch (DatabaseToolException e) {
            e.printStackTrace();
            if (e.getSql().length() > 0) {
                Log.error(e.getSql());
            }
            Log.error("Script Failed");
            System.exit(-1);
        }

        Log.info("Script Succeeded");

    }
}
