/*
 * Tests TestRuntimeClasspathManipulation through its command line. The first test compiles a small
 * class at run time, packs it into a jar, passes the jar with --add, runs doTest and then expects
 * the system class loader to load the class. The second test expects --ADD without a value to fail
 * with a message naming that parameter.
 */
package com.pelsavia.database.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestRuntimeClasspathManipulationTest
{
    /** The class the program loads when class.to.load is not set. */
    private static final String CLASS_NAME = "com.pelsavia.er.deploy.CustomSubstitution";

    @Test
    void addsJarAndLoadsItsClass(@TempDir Path dir) throws Exception
    {
        Path src = dir.resolve("CustomSubstitution.java");
        Files.writeString(src, "package com.pelsavia.er.deploy;\n"
            + "public class CustomSubstitution { public String getConfigPrefix() { return \"x\"; } }\n");
        // The class is compiled into the temporary folder, so its .class file lands under the
        // package path that the jar entry name repeats.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString());
        String entry = CLASS_NAME.replace('.', '/') + ".class";
        File jar = dir.resolve("custom.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath())))
        {
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(dir.resolve(entry)));
        }

        TestRuntimeClasspathManipulation test = new TestRuntimeClasspathManipulation();
        test.processCommandLine(new String[] {"--add", jar.getPath()});
        test.doTest();
        // Loading the class through the system class loader checks that doTest made the jar's
        // contents reachable to it.
        assertNotNull(ClassLoader.getSystemClassLoader().loadClass(CLASS_NAME));
    }

    @Test
    void addWithoutValueIsAUsageError()
    {
        Exception e = assertThrows(Exception.class,
            () -> new TestRuntimeClasspathManipulation().processCommandLine(new String[] {"--ADD"}));
        assertEquals("The parameter --ADD required a value", e.getMessage());
    }
}
