package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.tools.DatabaseToolException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the scripts a ScriptRunner runs.
 */
public class ScriptHelper {

    /**
     * @return the URL of the file of that name, else of the class-path resource of that name seen
     * by the runner's class loader, else null.
     */
    public static URL findScript(ScriptRunner sr, String name) throws DatabaseToolException {
        // A relative name resolves against the working directory.
        File f = new File(name);
        // isFile rather than exists, so a directory of that name falls through to the class-path
        // lookup.
        if (f.isFile()) {
            try {
                return f.toURI().toURL();
            } catch (MalformedURLException e) {
                throw new DatabaseToolException("Bad script name " + name, e);
            }
        }
        // Class-loader resource names use "/" separators and no leading slash.
        return sr.getClass().getClassLoader().getResource(name);
    }
}
