package com.pelsavia.database.common;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Adds jar files to the class path of the running application class loader.
 *
 * On Java 9 and later the application class loader is no URLClassLoader; its
 * own method for appending to the class path is used, which needs the java
 * option <code>--add-opens java.base/jdk.internal.loader=ALL-UNNAMED</code>.
 */
public class DynamicClassLoader
{
    /**
     * Adds a jar file to the class path of the application class loader.
     *
     * @param fileName the path of the jar file.
     * @throws Exception if the class loader cannot be extended.
     */
    public static void addFile(String fileName) throws Exception
    {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        // getDeclaredMethod searches only the loader's own class, so this throws
        // NoSuchMethodException if that class does not declare the method.
        Method append = loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
        // Without the add-opens option named above, this throws InaccessibleObjectException.
        append.setAccessible(true);
        append.invoke(loader, new File(fileName).getAbsolutePath());
    }
}
