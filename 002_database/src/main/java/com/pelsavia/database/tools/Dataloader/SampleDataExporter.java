/*
 * Command-line tool that checks that a config XML path and a destination path exist, then
 * SAX-parses the config with a ConfigHandler that is given the destination path, and prints the
 * parse time. main validates the arguments, sets both properties and then calls run, which refuses
 * to start unless both are set. What happens per element is driven by the handler's parse
 * callbacks. Any failure during parsing is rethrown as PrimaveraDatabaseException.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.PrimaveraDatabaseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SampleDataExporter
{
	private String configFile;
	private String destDir;

	/**
	 * Prints the reason and returns false at the first failed check. The second argument only has
	 * to exist, not to be a directory, and arguments beyond the second are ignored.
	 */
	private static boolean validateParameters(String[] args)
	{
		if (args.length < 2)
		{
			System.out.println("usage SampleDataExport <config.xml> <dest directory>");
			return false;
		}

		if (!new File(args[0]).exists())
		{
			System.out.println("secified config.xml file does not exist ("+args[0]+")");
			return false;
		}

		if (!new File(args[1]).exists())
		{
			System.out.println("secified destination directory does not exist ("+args[1]+")");
			return false;
		}
		
		return true;
	}
	
	public static void main(String[] args)
	{
		if (!validateParameters(args))
		{
			return;
		}
		
		System.out.println("Config File=>"+args[0]);
		System.out.println("Path=>"+args[1]);

		SampleDataExporter sde = new SampleDataExporter();
		try
		{
			sde.setConfigFile(args[0]);
			sde.setDestDir(args[1]);
			sde.run();
		}
		catch (PrimaveraDatabaseException ex)
		{
			// On failure the stack trace is printed and "Process Complete" is not.
			ex.printStackTrace();
			return;
		}
		
		System.out.println("Process Complete");
	}
	
	
	public SampleDataExporter()
	{
	}
	
	/**
	 * Both setters must be called before run; a null for either one throws the same message.
	 */
	public void run() throws PrimaveraDatabaseException
	{
		if (configFile == null)
		{
			throw new PrimaveraDatabaseException("Must specify config file and destination directory");
		}
		if (destDir == null)
		{
			throw new PrimaveraDatabaseException("Must specify config file and destination directory");
		}
		
		parseConfig();
	}
	
	private void parseConfig() throws PrimaveraDatabaseException
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs from the config file
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader r = sp.getXMLReader();
			
			ConfigHandler handler = new ConfigHandler(); 
			handler.setPath(destDir);
		    r.setContentHandler(handler);
		    // The reader is closed in finally so the file is released even when parse throws; the
		    // outer catch then wraps that exception.
		    Reader fileR = new BufferedReader(new FileReader(getConfigFile()));
		    long start = System.currentTimeMillis();
		    try
		    {
		        r.parse(new InputSource(fileR));
		    }
		    finally
		    {
		        fileR.close();
		    }
		    long end = System.currentTimeMillis();
		    // Milliseconds times 0.001 give seconds, so 1500 ms prints "1.5 secs".
		    System.out.println(String.valueOf((end - start) * 0.001) + " secs");

		}
		catch (Exception ex)
		{
			// Only the message is carried over; the original exception is not attached as a cause.
			throw new PrimaveraDatabaseException(ex.getMessage());
		}
	}
	
	public String getConfigFile()
	{
		return configFile;
	}
	
	public void setConfigFile(String configFile)
	{
		this.configFile = configFile;
	}
	
	public String getDestDir()
	{
		return destDir;
	}
	
	public void setDestDir(String destDir)
	{
		this.destDir = destDir;
	}
	
}
