package com.pelsavia.database.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests loading a class from jar files that are added to the classpath at runtime.
 * The class to load is not always in the classpath.
 */
public class TestRuntimeClasspathManipulation
{
	private static final String PARAM_NAME_ADD_JAR = "--ADD";

	/** 
	 * The list of jar files to add to the classpath.
	 * 
	 * This is set via the --ADD command line parameter.
	 */
	private final List<String> m_jarFiles = new ArrayList<String>();
	
	/**
	 * A classname can be specified via the class.to.load system property.
	 *
	 * It is loaded from a jar file not generally on the classpath
	 */
	private static final String s_classToLoad = System.getProperty("class.to.load", "com.pelsavia.er.deploy.CustomSubstitution");
    
	public void processCommandLine (String args[]) throws UsageError
	{
		int i = 0;
        while (i < args.length)
        {
        	// The option name is matched in any case, and each --ADD consumes the next argument as
        	// a jar path.
        	if (PARAM_NAME_ADD_JAR.equals(args[i].toUpperCase()))
        	{
        		i++;
	        	if (i < args.length) {
	        		m_jarFiles.add(args[i]);
	        		i++;
	        	} else {
	        		// A trailing --ADD with no value is a usage error, and main exits with status
	        		// 1.
	        		throw new CommandLineParameterValueNotSpecified(PARAM_NAME_ADD_JAR);
	        	}
        	}
        	else
        	{
        		// skip unknown parameters
        		i++;
        	}
        }
	}

	public void doTest() throws Exception
	{
		System.out.println("There were " + m_jarFiles.size() + " Jar files specified");
		for (final String jarName : m_jarFiles)
		{
			System.out.println("\t" + jarName);
		}
		
		final String className = s_classToLoad;

		final String methodName = "getConfigPrefix";
		
		System.out.println("Before adding jar files, attempting to load " + className);

		boolean exceptionThrown = false;
		try {
			// The class is expected to be missing at this point; finding it means the test does
			// not prove that the added jars supplied it.
			getClass().getClassLoader().loadClass(className);
		} catch (ClassNotFoundException e) {
			exceptionThrown = true;
		}

		
		if (!exceptionThrown) {
			System.err.println("Hmmm, unexpectedly able to find class");
		}
		
		// for each jar file, we'd need to add it to the classpath
		for (final String jarName : m_jarFiles)
		{
			// The jars must be added before the second loadClass, which throws
			// ClassNotFoundException if they do not provide the class.
			DynamicClassLoader.addFile(jarName);
			System.out.println("Added " + jarName);
		}
		
		final Class<?> dynamicallyLoadedClass = getClass().getClassLoader().loadClass(className);
		if (dynamicallyLoadedClass == null) {
			throw new Exception("Unable to load class " + className);
		}
		
		// create an instance of the class
		Object instance = dynamicallyLoadedClass.newInstance();
		if (instance == null) {
			throw new Exception("Unable to create instance of class " + className);
		}

		// get the getConfigPrefix method
		Method dynamicallyCalledMethod = dynamicallyLoadedClass.getMethod(methodName);
		if (dynamicallyCalledMethod == null) {
			throw new Exception("Unable to find method " + dynamicallyCalledMethod + " in class " + className);
		}
	}
	

	public static void main(String[] args)
	{
		TestRuntimeClasspathManipulation test = new TestRuntimeClasspathManipulation();
		
		try {
			test.processCommandLine(args);
		} catch (UsageError e1) {

			System.err.println(e1.getMessage());
			System.exit(1);
		}

		try {
			test.doTest();
		} catch (Exception e) {
			// Test failures are printed to standard output and the process exits with status 1.
			System.out.println("Caught Exception: " + e.getMessage());
			e.printStackTrace(System.out);
			System.exit(1);
		}
	}

	private static class CommandLineParameterValueNotSpecified extends UsageError
	{
		private static final long serialVersionUID = -959496287109047230L;

		private String m_paremeterName;

		public CommandLineParameterValueNotSpecified(String parameterName)
		{
			super();

			m_paremeterName = parameterName;
		}
		
		@Override
		public String getMessage()
		{
			return "The parameter " + m_paremeterName + " required a value";
		}
	}

	private static class UsageError extends Exception {
		private static final long serialVersionUID = 3708279207009739411L;
	}
}
