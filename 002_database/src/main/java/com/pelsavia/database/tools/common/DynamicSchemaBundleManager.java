package com.pelsavia.database.tools.common;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the product versions whose bundles are shipped on the class path.
 */
public class DynamicSchemaBundleManager
{
    private static final String SAMPLE_DATA_DIR = "sampledata";

    /**
     * Get the newest version for which the product's sample data is shipped on the class path,
     * i.e. the highest "version" of the folders "sampledata/product_version".
     * 
     * @param product the product, e.g. "PM"
     * @return the version, e.g. "8_0_0", or null if none is shipped
     */
    public static String getDefaultVersion(String product)
    {
        List<String> folders = new ArrayList<String>();
        try
        {
            // Every class-path root that has a sampledata folder is read, so directories and jars
            // are merged.
            Enumeration<URL> urls = DynamicSchemaBundleManager.class.getClassLoader().getResources(SAMPLE_DATA_DIR);
            while (urls.hasMoreElements())
            {
                URL url = urls.nextElement();
                // Roots of any other protocol are skipped.
                if ("file".equals(url.getProtocol()))
                {
                    // list() gives null when the path is not a readable directory, which the loop
                    // guard covers. Plain files are listed as well as folders.
                    String[] names = new File(url.toURI()).list();
                    for (int i = 0; names != null && i < names.length; i++)
                    {
                        folders.add(names[i]);
                    }
                }
                else if ("jar".equals(url.getProtocol()))
                {
                    // The whole jar is scanned. For "sampledata/PM_8_0_0/PM_sample.zip", parts[1]
                    // is "PM_8_0_0", added once per entry under that folder; duplicates do no harm
                    // to the maximum.
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
                    {
                        String[] parts = e.nextElement().getName().split("/");
                        if (parts.length > 1 && parts[0].equals(SAMPLE_DATA_DIR))
                        {
                            folders.add(parts[1]);
                        }
                    }
                }
            }
        }
        catch (IOException | java.net.URISyntaxException e)
        {
            // A read failure is reported the same way as no shipped version.
            return null;
        }

        String newest = null;
        // With product "PM", the folder "PM_8_0_0" gives the version "8_0_0".
        String prefix = product + "_";
        for (String folder : folders)
        {
            if (folder.startsWith(prefix))
            {
                String version = folder.substring(prefix.length());
                // On equal versions the first one found is kept.
                if (newest == null || compareVersions(version, newest) > 0)
                {
                    newest = version;
                }
            }
        }
        return newest;
    }

    /**
     * Compare versions number by number, so 8_10_0 is newer than 8_9_0.
     */
    private static int compareVersions(String a, String b)
    {
        // Every part must be a decimal number, or NumberFormatException leaves getDefaultVersion.
        // Missing parts count as 0, so "8_0" equals "8_0_0".
        String[] pa = a.split("[_.]");
        String[] pb = b.split("[_.]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (na != nb)
            {
                // Only the sign matters: 8_10_0 against 8_9_0 gives 10 - 9 = 1.
                return na - nb;
            }
        }
        return 0;
    }
}
