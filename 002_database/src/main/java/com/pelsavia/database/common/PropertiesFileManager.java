/*
 * Loads java.util.Properties from the classpath or from a .dbmt folder under the user's home
 * directory. These sources are offered as interchangeable PropRetriever strategies.
 * DEFAULT_RETRIEVER and USER_RETRIEVER delegate to the static loaders, while SYSTEM_RETRIEVER
 * always returns an empty set. Every loader returns an empty Properties rather than null when
 * nothing is found.
 */
package com.pelsavia.database.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFileManager
{

    public interface PropRetriever
    {
        Properties loadProperties(String propertiesPath) throws IOException;
    }

    public enum Retriever implements PropRetriever
    {

        DEFAULT_RETRIEVER {

            @Override
            public Properties loadProperties(String propertiesPath) throws IOException
            {
                return PropertiesFileManager.getProperties(propertiesPath);
            }
        },
        SYSTEM_RETRIEVER {
            @Override
            public Properties loadProperties(String propertiesPath) throws IOException
            {
                return new Properties();
            }
        },
        USER_RETRIEVER {
            @Override
            public Properties loadProperties(String propertiesPath) throws IOException
            {
                return PropertiesFileManager.getUserProperties(propertiesPath);
            }
        }
    }

    private PropertiesFileManager()
    {
        // no variables
    }

    public static Properties getProperties(String propertiesPath) throws IOException
    {
        return getProperties(propertiesPath, ClassLoader.getSystemClassLoader());
    }

    public static Properties getUserProperties(String propertiesPath) throws IOException
    {
        File userHome = new File(System.getProperty("user.home"));
        // The folder is created when missing, before the file is looked up.
        File userPdbmsDir = new File(userHome.getCanonicalPath() + File.separator + ".dbmt");

        if ( !(userPdbmsDir.exists()) )
        {
            // If the .dbmt directory isn't there, make it.
            userPdbmsDir.mkdir();
        }

        // Slashes in the relative path become the platform separator, so "conf/a.properties"
        // resolves to .dbmt/conf/a.properties inside the home directory; a missing file yields
        // empty properties.
        File propertyFile = new File(userPdbmsDir.getCanonicalPath() + File.separator + propertiesPath.replace('/', File.separatorChar));
        Properties prop = new Properties();

        if (propertyFile.exists())
        {
            try (FileInputStream in = new FileInputStream(propertyFile))
            {
                prop.load(in);
            }
        }
        return prop;
    }

    public static Properties getProperties(String propertiesPath, ClassLoader clsLoader) throws IOException
    {
        Properties prop = new Properties();
        // The resource is read through the system class loader. A missing resource is reported on
        // standard error and empty properties are returned, and the stream is closed in finally
        // even when loading fails.
        InputStream propertyStream = ClassLoader.getSystemResourceAsStream(propertiesPath);
        if (propertyStream == null)
        {
            System.err.println("Unable to find the property file " + propertiesPath);
        }
        else
        {
            try
            {
                prop.load(propertyStream);
            }
            finally
            {
                propertyStream.close();
            }
        }
        return prop;
    }
}
